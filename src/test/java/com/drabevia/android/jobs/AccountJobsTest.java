/*
 * Drives the app's login and account flows end to end under Robolectric. Each test starts the
 * activity through AppHarness, taps views by id and waits on AppHarness.waitFor conditions until
 * the expected fragment, scene or toast appears. Outcomes are checked in three places against each
 * other: the SessionInfo singleton, the default shared preferences and the accounts held by
 * AppHarness.server(). The helpers run in a set order: startLoggedOut seeds the last login style
 * before launch, waitForScene waits for the LoginFragment scene to be ready, and only then do
 * type, click and signIn act on it.
 */
package com.drabevia.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drabevia.android.AppHarness;
import com.drabevia.android.R;
import com.drabevia.android.SessionInfo;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.dialog.AgeRestrictionDialogFragment;
import com.drabevia.android.dialog.DOBDialogFragment;
import com.drabevia.android.dialog.SettingsDialogFragment;
import com.drabevia.android.fragment.LoginFragment;
import com.drabevia.android.fragment.TermsAndConditionsFragment;
import com.drabevia.android.fragment.ZonesFragment;
import com.drabevia.android.player.PlayQueue;
import com.drabevia.gangnam.dc.enums.LoginStyleEnum;
import com.drabevia.stubserver.Account;

/** The login and account jobs, each from the app's start against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Rule
    public final TestRule stopApp = AppHarness.stopAppAfterEachTest();

    /** A user who logged out last time: the Welcome screen checks the version and hands over to the login landing. */
    private static DrabeViaActivity startLoggedOut() {
        // Written with commit, which saves synchronously, and before the activity is created, so
        // the launch already sees a DRABEVIA last login style.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("LAST_LOGIN_STYLE", LoginStyleEnum.DRABEVIA.getId()).commit();
        DrabeViaActivity activity = AppHarness.start(null).get();
        // The landing scene is told apart from the other login scenes by its stories pager.
        waitForScene(activity, "the login landing", R.id.vpFeaturesStories);
        return activity;
    }

    /** Waits until the scene holding the view shows with its buttons enabled (the scene's enter action has run). */
    private static void waitForScene(DrabeViaActivity activity, String what, int viewId) {
        // All three checks are needed. The fragment type alone doesn't say which scene is shown,
        // the scene's own view id picks it out, and the skip field's enabled flag shows the scene
        // is ready so the next click isn't lost.
        AppHarness.waitFor(what, () -> activity.getCurrentlyShownFragment() instanceof LoginFragment
                && activity.findViewById(viewId) != null && activity.findViewById(R.id.skipLoginClickField).isEnabled());
    }

    /**
     * Zones is recognised by the type of the shown fragment alone, with no view checked.
     */
    private static void waitForZones(DrabeViaActivity activity) {
        AppHarness.waitFor("the Zones screen", () -> activity.getCurrentlyShownFragment() instanceof ZonesFragment);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        // Asserting visibility first matters because performClick also fires on hidden views, so a
        // test could otherwise pass through a button the user never sees; the failure message
        // names the view's resource entry.
        assertTrue("view shown: " + activity.getResources().getResourceEntryName(id), activity.findViewById(id).isShown());
        activity.findViewById(id).performClick();
    }

    /** Opens the drawer, as the action bar's drawer button does, and taps one of its links. */
    private static void clickDrawerLink(DrabeViaActivity activity, int id) {
        ((android.support.v4.widget.DrawerLayout) activity.findViewById(R.id.drawer_layout))
                .openDrawer(activity.findViewById(R.id.container_left_drawer));
        // The pauses give the main looper time to run the open request before the tap and the
        // click's posted work after it.
        AppHarness.settle(300);
        // the drawer's slide runs on frames Robolectric doesn't draw, so the link is tapped as it stands
        activity.findViewById(id).performClick();
        AppHarness.settle(100);
    }

    private static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    private static void waitForToast(String message) {
        // Compares against the latest toast only, so an older toast with the same text also
        // satisfies it unless ShadowToast has been reset.
        AppHarness.waitFor("the toast " + message, () -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Picks a date in the app's date-of-birth dialog and confirms it. */
    private static void pickDateOfBirth(DrabeViaActivity activity, int year, int month, int day) {
        // Null and isShowing are both checked because the fragment can be found before its dialog
        // is on screen.
        AppHarness.waitFor("the date of birth dialog", () -> dobDialog(activity) != null && dobDialog(activity).isShowing());
        DatePickerDialog dialog = dobDialog(activity);
        // DatePickerDialog months are zero-based while callers pass one-based months:
        // pickDateOfBirth(activity, 1995, 5, 3) sets month index 4, May.
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.settle(100);
    }

    private static DatePickerDialog dobDialog(DrabeViaActivity activity) {
        // Looked up with the class name as tag, so this gives null while the app hasn't added the
        // dialog fragment.
        DOBDialogFragment fragment = (DOBDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(DOBDialogFragment.class.getName());
        return fragment == null ? null : (DatePickerDialog) fragment.getDialog();
    }

    /**
     * Fills both fields and submits at once; the caller must already be on the sign in scene,
     * since click asserts tv_submit is shown.
     */
    private static void signIn(DrabeViaActivity activity, String email, String password) {
        type(activity, R.id.emailText, email);
        type(activity, R.id.passwordText, password);
        click(activity, R.id.tv_submit);
    }

    private static void assertSignedInAs(DrabeViaActivity activity, LoginStyleEnum style, Account account) {
        // Style, token and account id must all match the server's account, and the drawer link
        // must offer log out, which is what tells a signed-in session from the anonymous one whose
        // link reads log in.
        assertEquals(style, SessionInfo.INSTANCE.loginStyle);
        assertEquals(account.getAccessToken(), SessionInfo.INSTANCE.accessToken);
        assertEquals(account.getAccountIdHex(), SessionInfo.INSTANCE.accountIdHex);
        assertEquals(text(R.string.log_out), ((TextView) activity.findViewById(R.id.loginLogoutLink)).getText().toString());
    }

    @Test
    public void landingShowsStoriesAndChoicesAndSkipEntersAnonymously() {
        DrabeViaActivity activity = startLoggedOut();
        List<String> texts = AppHarness.visibleTexts(activity.getWindow().getDecorView());
        String[] titles = activity.getResources().getStringArray(R.array.feature_stories_titles);
        assertTrue(texts.toString(), texts.containsAll(List.of(titles[0], "Facebook", "Google", "Email",
                text(R.string.layout_skip), text(R.string.log_in))));
        ViewPager stories = (ViewPager) activity.findViewById(R.id.vpFeaturesStories);
        // The pager holds one page per title in the string array, so its adapter count must equal
        // the array's length.
        assertEquals(titles.length, stories.getAdapter().getCount());
        assertTrue(activity.findViewById(R.id.indicatorFeatureStories).isShown());
        // no Samsung account app on this device: its button is taken away
        assertEquals(View.GONE, activity.findViewById(R.id.btnSamsungSignUp).getVisibility());

        // Skipping makes an anonymous account on the server: the session's token is looked up
        // there and must carry the ANONYMOUS style, while the drawer link still offers log in.
        click(activity, R.id.skipLoginClickField);
        waitForZones(activity);
        assertEquals(LoginStyleEnum.ANONYMOUS, SessionInfo.INSTANCE.loginStyle);
        Account visitor = AppHarness.server().findAccountByToken(SessionInfo.INSTANCE.accessToken);
        assertEquals(LoginStyleEnum.ANONYMOUS, visitor.getLoginStyle());
        assertEquals(text(R.string.log_in), ((TextView) activity.findViewById(R.id.loginLogoutLink)).getText().toString());
    }

    @Test
    public void signInWithEmailAndPasswordEntersAsThatUser() {
        DrabeViaActivity activity = startLoggedOut();
        click(activity, R.id.signInLoginClickField);
        waitForScene(activity, "the sign in scene", R.id.tv_submit);
        signIn(activity, "test@example.com", "password1");
        waitForZones(activity);
        assertSignedInAs(activity, LoginStyleEnum.DRABEVIA, AppHarness.server().findAccountByEmail("test@example.com"));
    }

    @Test
    public void signInRefusesBadPairsWithTheServersAnswerAndBadEmailsBeforeAnyRequest() {
        DrabeViaActivity activity = startLoggedOut();
        click(activity, R.id.signInLoginClickField);
        waitForScene(activity, "the sign in scene", R.id.tv_submit);

        // A wrong password and an unknown email get the same toast, so the test can't tell which
        // of the two the server refused.
        signIn(activity, "test@example.com", "wrong-password");
        waitForToast(text(R.string.message_dodgy_username_or_password));
        // Resetting clears the first toast so the next waitForToast can only be satisfied by the
        // second attempt's answer.
        ShadowToast.reset();
        // Waiting for tv_submit to be enabled again makes sure the next signIn acts on a scene
        // that is ready for it.
        AppHarness.waitFor("the sign in scene again", () -> activity.findViewById(R.id.tv_submit).isEnabled());
        signIn(activity, "nobody@example.com", "password1");
        waitForToast(text(R.string.message_dodgy_username_or_password));
        AppHarness.waitFor("the sign in scene again", () -> activity.findViewById(R.id.tv_submit).isEnabled());

        // the app's own checks answer at once, with no looper run and so no server answer
        signIn(activity, "", "password1");
        assertEquals(text(R.string.message_enter_email_or_password), ShadowToast.getTextOfLatestToast());
        signIn(activity, "test-at-example.com", "password1");
        assertEquals(text(R.string.message_email_not_valid), ShadowToast.getTextOfLatestToast());
        // The pause gives any request that might have gone out time to answer; the scene must
        // still be the login one and no access token may have been saved.
        AppHarness.settle(300);
        assertTrue(activity.getCurrentlyShownFragment() instanceof LoginFragment);
        assertNull(PreferenceManager.getDefaultSharedPreferences(activity).getString("CURRENT_ACCESS_TOKEN", null));
    }

    /**
     * Fills every sign-up field in order: the email, a fixed password, a date of birth picked
     * through the dialog (3 May 1995) and the male radio, then submits. The caller must already be
     * on the sign-up scene.
     */
    private static void fillSignUp(DrabeViaActivity activity, String email) {
        type(activity, R.id.emailText, email);
        type(activity, R.id.passwordText, "secret99");
        click(activity, R.id.dobText);
        pickDateOfBirth(activity, 1995, 5, 3);
        click(activity, R.id.maleRadio);
        click(activity, R.id.tv_create);
    }

    @Test
    public void signUpCreatesTheAccountAndEntersAsIt() {
        DrabeViaActivity activity = startLoggedOut();
        click(activity, R.id.btnEmailSignUp);
        waitForScene(activity, "the sign up scene", R.id.tv_create);
        fillSignUp(activity, "new.user@example.com");
        waitForZones(activity);
        Account created = AppHarness.server().findAccountByEmail("new.user@example.com");
        assertNotNull(created);
        assertEquals(Boolean.TRUE, created.getMale());
        // The server keeps an instant, so it is turned into a calendar day in the system default
        // zone before being compared with the picked date.
        assertEquals(LocalDate.of(1995, 5, 3), created.getDateOfBirth().toInstant().atZone(ZoneId.systemDefault()).toLocalDate());
        assertSignedInAs(activity, LoginStyleEnum.DRABEVIA, created);
        // The session's age must equal the age the server account reports for that date of birth.
        assertEquals(created.getAge(), SessionInfo.INSTANCE.age);
    }

    @Test
    public void signUpWithATakenEmailShowsTheAppsMessage() {
        DrabeViaActivity activity = startLoggedOut();
        click(activity, R.id.btnEmailSignUp);
        waitForScene(activity, "the sign up scene", R.id.tv_create);
        fillSignUp(activity, "test@example.com");
        waitForToast(text(R.string.message_email_used));
        waitForScene(activity, "the sign up scene again", R.id.tv_create);
        // No access token may be stored after the refusal.
        assertNull(PreferenceManager.getDefaultSharedPreferences(activity).getString("CURRENT_ACCESS_TOKEN", null));
    }

    @Test
    public void forgottenPasswordSuccessAndFailureScenesWithBackAndRetry() {
        DrabeViaActivity activity = startLoggedOut();
        click(activity, R.id.signInLoginClickField);
        waitForScene(activity, "the sign in scene", R.id.tv_submit);
        type(activity, R.id.emailText, "test@example.com");
        click(activity, R.id.tv_forgotten_password);
        waitForScene(activity, "the forgotten password scene", R.id.tvSend);
        // the address typed on the sign in scene is carried over
        assertEquals("test@example.com", ((EditText) activity.findViewById(R.id.emailForForgottenText)).getText().toString());
        click(activity, R.id.tvSend);
        waitForScene(activity, "the sent scene", R.id.tvBackToLogin);
        // The server counts reset emails per account, so exactly one shows the send reached it
        // once.
        assertEquals(1, AppHarness.server().findAccountByEmail("test@example.com").getPasswordEmailsRequested());

        click(activity, R.id.tvBackToLogin);
        waitForScene(activity, "the sign in scene", R.id.tv_submit);
        click(activity, R.id.tv_forgotten_password);
        waitForScene(activity, "the forgotten password scene", R.id.tvSend);
        // An unknown address leads to the failed scene, whose back button returns to the form with
        // the address kept, so a retry fails the same way.
        type(activity, R.id.emailForForgottenText, "nobody@example.com");
        click(activity, R.id.tvSend);
        waitForScene(activity, "the failed scene", R.id.tvBack);
        click(activity, R.id.tvBack);
        waitForScene(activity, "the forgotten password scene to retry", R.id.tvSend);
        click(activity, R.id.tvSend);
        waitForScene(activity, "the failed scene again", R.id.tvBack);
    }

    @Test
    public void facebookSignInEntersAsTheFacebookAccountAndAsksItsDateOfBirthOnce() {
        DrabeViaActivity activity = startLoggedOut();
        click(activity, R.id.btnFacebookSignUp);
        waitForZones(activity);
        assertEquals(LoginStyleEnum.FACEBOOK, SessionInfo.INSTANCE.loginStyle);
        Account account = AppHarness.server().findAccountByToken(SessionInfo.INSTANCE.accessToken);
        assertEquals(LoginStyleEnum.FACEBOOK, account.getLoginStyle());
        assertSignedInAs(activity, LoginStyleEnum.FACEBOOK, account);

        // a new social account has no date of birth: the app asks for it and saves it
        assertEquals(-1, SessionInfo.INSTANCE.age);
        pickDateOfBirth(activity, 2000, 1, 15);
        // The dialog opens by itself once Zones is shown; the wait covers both the server saving
        // the date and the session age being updated to the account's age.
        AppHarness.waitFor("the saved date of birth", () -> account.getDateOfBirth() != null && SessionInfo.INSTANCE.age == account.getAge());
        assertEquals(LocalDate.of(2000, 1, 15), account.getDateOfBirth().toInstant().atZone(ZoneId.systemDefault()).toLocalDate());

        // signing in again, with a new Facebook token, reaches the same account: its date of birth is known
        clickDrawerLink(activity, R.id.loginLogoutLink);
        waitForScene(activity, "the login landing", R.id.vpFeaturesStories);
        click(activity, R.id.btnFacebookSignUp);
        waitForZones(activity);
        assertSignedInAs(activity, LoginStyleEnum.FACEBOOK, account);
        assertEquals(account.getAge(), SessionInfo.INSTANCE.age);
        // No date-of-birth dialog fragment exists on the second entry, because the account's date
        // is already known.
        assertNull(dobDialog(activity));
    }

    @Test
    public void googleSignInThroughThePermissionAndTokenEntersAsTheGoogleAccount() {
        DrabeViaActivity activity = startLoggedOut();
        click(activity, R.id.btnGoogleSignUp);
        AppHarness.settle(100);
        ShadowActivity shadow = shadowOf(activity);
        // The permission request is only made when the app asks at run time; if none was made, the
        // flow goes straight on to Zones.
        if (shadow.getLastRequestedPermission() != null) {
            // the system's permission question, answered yes
            assertEquals(Manifest.permission.GET_ACCOUNTS, shadow.getLastRequestedPermission().requestedPermissions[0]);
            // Granting it in the shadow application makes later permission checks pass, and the
            // callback hands the activity the answer the system dialog would have given.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
            activity.onRequestPermissionsResult(shadow.getLastRequestedPermission().requestCode,
                    new String[] {Manifest.permission.GET_ACCOUNTS}, new int[] {PackageManager.PERMISSION_GRANTED});
        }
        waitForZones(activity);
        Account account = AppHarness.server().findAccountByToken(SessionInfo.INSTANCE.accessToken);
        assertSignedInAs(activity, LoginStyleEnum.GOOGLE, account);
        assertEquals(LoginStyleEnum.GOOGLE, account.getLoginStyle());
    }

    @Test
    public void samsungAccountSignInOfANewUserGoesThroughSignUp() {
        // the host's part: this device has the Samsung account app
        PackageInfo samsungApp = new PackageInfo();
        samsungApp.packageName = "com.osp.app.signin";
        // Having a package with this name installed is what keeps the button visible; without it
        // the button is GONE, as the landing test checks.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(samsungApp);
        DrabeViaActivity activity = startLoggedOut();
        click(activity, R.id.btnSamsungSignUp);
        // The click must start that package's app for a result; the started intent is taken from
        // the shadow's queue.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.osp.app.signin", asked.getPackage());
        // the Samsung account app answers with a token
        Intent answer = new Intent().putExtra("access_token", "samsung-token-42").putExtra("api_server_url", "api.samsung.example");
        // receiveResult hands the answer to the activity as the result of the original intent.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, answer);
        // A token the server has no account for leads to the sign-up scene, and the account
        // created there carries the SAMSUNG login style.
        waitForScene(activity, "the sign up scene", R.id.tv_create);
        fillSignUp(activity, "galaxy@example.com");
        waitForZones(activity);
        Account created = AppHarness.server().findAccountByEmail("galaxy@example.com");
        assertEquals(LoginStyleEnum.SAMSUNG, created.getLoginStyle());
        assertSignedInAs(activity, LoginStyleEnum.SAMSUNG, created);
    }

    @Test
    public void drawerLinkLogsInAndOut() {
        // Starts straight on Zones with no account signed in, as the log in text on the link
        // confirms.
        DrabeViaActivity activity = AppHarness.startToZones();
        assertEquals(text(R.string.log_in), ((TextView) activity.findViewById(R.id.loginLogoutLink)).getText().toString());
        clickDrawerLink(activity, R.id.loginLogoutLink);
        waitForScene(activity, "the login landing", R.id.vpFeaturesStories);
        click(activity, R.id.signInLoginClickField);
        waitForScene(activity, "the sign in scene", R.id.tv_submit);
        signIn(activity, "test@example.com", "password1");
        waitForZones(activity);
        assertSignedInAs(activity, LoginStyleEnum.DRABEVIA, AppHarness.server().findAccountByEmail("test@example.com"));

        clickDrawerLink(activity, R.id.loginLogoutLink);
        waitForScene(activity, "the login landing", R.id.vpFeaturesStories);
        // Logging out must clear the token in the session and in the saved preferences alike.
        assertNull(SessionInfo.INSTANCE.accessToken);
        assertFalse(SessionInfo.INSTANCE.isAuthenticatedUser());
        assertNull(PreferenceManager.getDefaultSharedPreferences(activity).getString("CURRENT_ACCESS_TOKEN", null));
    }

    @Test
    public void ageDialogLoginReturnsToQueueingTheRestrictedVideo() {
        DrabeViaActivity activity = AppHarness.startToZones();
        // the Discover zone's "New videos" row holds the 18+ video "Bonfire Season" (1016)
        ListView rows = (ListView) activity.findViewById(R.id.zoneContent);
        // Row index 3 exists only once the adapter holds more than three rows; setSelection
        // scrolls it into view so its tiles are built.
        AppHarness.waitFor("the rows", () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 3);
        rows.setSelection(3);
        AppHarness.waitFor("the New videos row", () -> findTile(activity.getWindow().getDecorView(), "Afterglow Protocol") != null);
        // swipe the row along to its third video
        ((android.support.v7.widget.RecyclerView) findTile(activity.getWindow().getDecorView(), "Afterglow Protocol").getParent().getParent())
                .scrollToPosition(2);
        AppHarness.waitFor("the 18+ video's tile", () -> findTile(activity.getWindow().getDecorView(), "Bonfire Season") != null);
        findTile(activity.getWindow().getDecorView(), "Bonfire Season").performClick();

        // The age dialog's positive button leads to the login landing; signing in there must end
        // with the pending video (id 1016) as the play queue's current video.
        AppHarness.waitFor("the age dialog", () -> activity.getSupportFragmentManager().findFragmentByTag(AgeRestrictionDialogFragment.class.getName()) != null);
        AgeRestrictionDialogFragment ageDialog = (AgeRestrictionDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(AgeRestrictionDialogFragment.class.getName());
        ((AlertDialog) ageDialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForScene(activity, "the login landing", R.id.vpFeaturesStories);
        click(activity, R.id.signInLoginClickField);
        waitForScene(activity, "the sign in scene", R.id.tv_submit);
        signIn(activity, "test@example.com", "password1");
        AppHarness.waitFor("the restricted video queued", () -> PlayQueue.INSTANCE.getCurrentVideo() != null
                && PlayQueue.INSTANCE.getCurrentVideo().getVideoOverview().getId() == 1016L);
        assertTrue(SessionInfo.INSTANCE.isAuthenticatedUser());
    }

    /** The tile image of the row item whose title is the text. */
    private static View findTile(View root, String title) {
        // Depth-first search over the view tree. A group matches when it holds a collectionImage
        // and a mainText with exactly this title, isn't the zoneContent list itself and sits
        // directly in a RecyclerView. Without that last check, any ancestor would match, because
        // findViewById on it returns the first descendant with those ids. Children are searched in
        // order and the first match wins; a non-group or no match gives null.
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            View image = group.findViewById(R.id.collectionImage);
            View mainText = group.findViewById(R.id.mainText);
            if (image != null && mainText instanceof TextView && title.equals(((TextView) mainText).getText().toString())
                    && image.getParent() != null && group.getId() != R.id.zoneContent && isDirectItem(group)) {
                return image;
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findTile(group.getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean isDirectItem(android.view.ViewGroup group) {
        return group.getParent() instanceof android.support.v7.widget.RecyclerView;
    }

    @Test
    public void termsAndConditionsFromTheDrawerShowTheServersText() {
        DrabeViaActivity activity = AppHarness.startToZones();
        clickDrawerLink(activity, R.id.termsAndConditionsLink);
        // Waiting for the server's text, not just the fragment, proves the fetched terms have been
        // displayed.
        AppHarness.waitFor("the terms", () -> activity.getCurrentlyShownFragment() instanceof TermsAndConditionsFragment
                && AppHarness.visibleTexts(activity.getWindow().getDecorView()).stream()
                .anyMatch(t -> t.startsWith("Terms of use of the local test server.")));
    }

    @Test
    public void settingsFromTheDrawerLoadTheChoicesAndSaveAChangeOnClose() {
        // Started with no seeded login style, this launch reaches Zones directly, and the
        // session's token names an account on the server.
        ActivityController<DrabeViaActivity> controller = AppHarness.start(null);
        DrabeViaActivity activity = controller.get();
        AppHarness.waitFor("the Zones screen", () -> activity.getCurrentlyShownFragment() instanceof ZonesFragment);
        Account account = AppHarness.server().findAccountByToken(SessionInfo.INSTANCE.accessToken);
        clickDrawerLink(activity, R.id.settingsLink);
        // The settings count as loaded once the progress view is GONE; before that, the checkbox
        // doesn't yet hold the server's state.
        AppHarness.waitFor("the loaded settings", () -> {
            SettingsDialogFragment settings = (SettingsDialogFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag(SettingsDialogFragment.class.getName());
            return settings != null && settings.getView() != null
                    && settings.getView().findViewById(R.id.progress_drabevia).getVisibility() == View.GONE;
        });
        SettingsDialogFragment settings = (SettingsDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(SettingsDialogFragment.class.getName());
        CheckBox generalInfo = (CheckBox) settings.getView().findViewById(R.id.chk_general_info);
        assertTrue(generalInfo.isChecked());
        // The tap goes to the row layout, not the checkbox, and must toggle the general info
        // choice.
        settings.getView().findViewById(R.id.layout_general_info).performClick();
        // the user switches to another app and back: the change is still there to save
        controller.pause().stop();
        controller.restart().resume();
        // Draining requests and syncs after resume means any reload the return could trigger has
        // run before the checkbox is checked.
        AppHarness.waitForRequestsAndSyncs();
        AppHarness.settle(100);
        assertFalse("the change is kept", generalInfo.isChecked());
        // Dismissing the dialog is what saves: flag 3 of the account's notification settings must
        // turn false while flag 0 stays true.
        settings.getDialog().dismiss();
        AppHarness.waitFor("the saved change", () -> !account.getNotificationSettings()[3]);
        assertTrue(account.getNotificationSettings()[0]);
        waitForToast(text(R.string.text_settings_updated));
    }
}
