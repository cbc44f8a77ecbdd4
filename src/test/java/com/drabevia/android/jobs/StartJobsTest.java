/*
 * Drives the app's start-up in Robolectric against the stub server and checks what the user meets.
 * Covered: the Zones screen and its rows, the drawer, the EULA and notification dialogs after a
 * sign-up, the dialogs that stop a failed session, the settings poll on return and the rate bar.
 * Each test starts the app through AppHarness, then waits on the activity's shown fragment, its
 * visible texts or the stub server's request counts before asserting. The private helpers carry
 * the shared steps: signing up through the preferences, finding a dialog fragment by its
 * class-name tag, and relaunching until the session id changes.
 */
package com.drabevia.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.drabevia.android.AppHarness;
import com.drabevia.android.R;
import com.drabevia.android.SessionInfo;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.dialog.CountryNotSupportedDialogFragment;
import com.drabevia.android.dialog.EULADialogFragment;
import com.drabevia.android.dialog.RetryDialogFragment;
import com.drabevia.android.dialog.SimpleNotificationDialogFragment;
import com.drabevia.android.dialog.UpdateRequiredDialogFragment;
import com.drabevia.android.fragment.LoginFragment;
import com.drabevia.android.fragment.ZonesFragment;
import com.drabevia.android.util.SharedPreferencesUtil;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;
import com.drabevia.gangnam.dc.enums.LoginStyleEnum;
import com.drabevia.stubserver.Account;
import com.drabevia.stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * The rule from AppHarness wraps every test; tests that need a particular server state still
     * call server.reset() and start the app again themselves.
     */
    @Rule
    public final TestRule stopApp = AppHarness.stopAppAfterEachTest();

    @Test
    public void coldStartShowsTheServersZonesAndRows() {
        // The Zones screen can show before its rows arrive, so the test waits for a row title
        // before reading the texts.
        DrabeViaActivity activity = AppHarness.startToZones();
        AppHarness.waitFor("the rows", () -> AppHarness.visibleTexts(activity.getWindow().getDecorView()).contains("Featured"));
        List<String> texts = AppHarness.visibleTexts(activity.getWindow().getDecorView());
        // texts.toString() is the failure message, so a miss prints every text that was visible.
        assertTrue(texts.toString(), texts.containsAll(List.of("Discover", "Pop", "Rock", "Featured")));
        // Exactly one session/new request shows the cold start made a single session.
        assertEquals(1, AppHarness.server().getRequestCount("session/new"));
    }

    @Test
    public void comingBackWithin30MinutesKeepsTheScreenAndAfterExpiryWelcomeRunsAgain() {
        ActivityController<DrabeViaActivity> controller = AppHarness.start(null);
        DrabeViaActivity activity = controller.get();
        StubServer server = AppHarness.server();
        AppHarness.waitFor("the Zones screen", () -> activity.getCurrentlyShownFragment() instanceof ZonesFragment);
        ZonesFragment zones = (ZonesFragment) activity.getCurrentlyShownFragment();

        // Pause, stop, restart and resume replay the user leaving the app and returning on the
        // same activity.
        controller.pause().stop().restart().resume();
        // Settling gives any start-up work the return might trigger time to run before the test
        // asserts that nothing changed.
        AppHarness.settle(300);
        // == compares identity: the very same ZonesFragment instance must still be shown, not a
        // rebuilt one.
        assertTrue(activity.getCurrentlyShownFragment() == zones);
        assertEquals(1, server.getRequestCount("session/new"));

        // After expiry the start runs again, so the wait needs both a second session/new request
        // and the Zones screen back.
        AppHarness.comeBackAfterSessionExpiry(controller);
        AppHarness.waitFor("Welcome's new session and the Zones screen", () -> server.getRequestCount("session/new") == 2
                && activity.getCurrentlyShownFragment() instanceof ZonesFragment);
    }

    @Test
    public void drawerListsTheScreensAndTheLinks() {
        DrabeViaActivity activity = AppHarness.startToZones();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // Robolectric draws no frames, so the drawer's slide never runs: the test checks it may open and what it lists
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.START));
        // The screen entries come from the list's adapter, and each item's toString() is taken as
        // its label.
        ListView items = (ListView) activity.findViewById(R.id.lv_left_drawer);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            texts.add(items.getAdapter().getItem(i).toString());
        }
        // The three links sit outside the list; a hidden one adds "(hidden)" instead of its text,
        // so it cannot satisfy the containsAll below.
        for (int link : new int[] {R.id.loginLogoutLink, R.id.termsAndConditionsLink, R.id.settingsLink}) {
            TextView view = (TextView) activity.findViewById(link);
            texts.add(view.getVisibility() == View.VISIBLE ? view.getText().toString() : "(hidden)");
        }
        // Two labels come from string resources and the rest are literal; "Log in" shows the user
        // is not logged in yet.
        assertTrue(texts.toString(), texts.containsAll(List.of(activity.getString(R.string.title_drabevia), "My Zone", "Play Zone", "Search",
                "Log in", "Terms and conditions", activity.getString(R.string.layout_settings))));
    }

    @Test
    public void eulaAcceptSendsTheAcceptanceAndTheAppGoesOn() {
        // signUpNewAccount returns only once the new account's session is authenticated, and that
        // session brings up the EULA dialog.
        DrabeViaActivity activity = signUpNewAccount("eula.accept@example.com");
        AlertDialog eula = (AlertDialog) dialogOf(activity, EULADialogFragment.class);
        // The positive button accepts the EULA.
        eula.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Account account = AppHarness.server().findAccountByEmail("eula.accept@example.com");
        // The acceptance reaches the server asynchronously, so the test waits on the stub
        // account's flag rather than checking it at once.
        AppHarness.waitFor("account/acceptEula", account::isEulaAccepted);
        assertFalse(activity.isFinishing());
        assertTrue(activity.getCurrentlyShownFragment() instanceof ZonesFragment);
    }

    @Test
    public void eulaRejectFinishesTheApp() {
        DrabeViaActivity activity = signUpNewAccount("eula.reject@example.com");
        AlertDialog eula = (AlertDialog) dialogOf(activity, EULADialogFragment.class);
        // The negative button rejects the EULA.
        eula.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // A fixed settle instead of waitFor, because the check below is that nothing was sent to
        // the server.
        AppHarness.settle(200);
        assertTrue(activity.isFinishing());
        assertFalse(AppHarness.server().findAccountByEmail("eula.reject@example.com").isEulaAccepted());
    }

    @Test
    public void sessionNotificationShowsAsADialogAndItsButtonAcknowledgesIt() {
        DrabeViaActivity activity = signUpNewAccount("notified@example.com");
        // The same sign-up also brings the server's welcome notification, shown by
        // SimpleNotificationDialogFragment.
        Dialog dialog = dialogOf(activity, SimpleNotificationDialogFragment.class);
        List<String> texts = AppHarness.visibleTexts(dialog.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("Welcome", "Thanks for signing up on the local test server.", "OK")));
        ((ViewGroup) dialog.findViewById(R.id.buttonsHolder)).getChildAt(0).performClick();
        Account account = AppHarness.server().findAccountByEmail("notified@example.com");
        // The click is confirmed on the server side: the account's acknowledged list must gain the
        // id 1.
        AppHarness.waitFor("session/notification", () -> account.getAcknowledgedNotifications().contains(1L));
        // The dialog closes after the click is handled, so the test settles before checking that
        // it no longer shows.
        AppHarness.settle(100);
        assertFalse(dialog.isShowing());
    }

    /**
     * Three start-up failures are tried in turn. Each starts from a reset server and a fresh
     * start, and each must stop at its own dialog without reaching the Zones screen.
     */
    @Test
    public void sessionFailuresShowTheUpdateCountryOrRetryDialog() {
        StubServer server = AppHarness.server();
        // The reset drops settings left from an earlier test before this case sets its own.
        server.reset();
        server.changeSetting("minimumVersion", "6.0.0"); // the app is 5.2.0
        stopsAtDialog(AppHarness.startAgain().get(), UpdateRequiredDialogFragment.class);
        server.reset();
        server.changeSetting("countryId", 1); // not a country the data set serves
        stopsAtDialog(AppHarness.startAgain().get(), CountryNotSupportedDialogFragment.class);
        server.reset();
        // failNext fails only the next session/new call, so the start sees one UNEXPECTED_ERROR
        // and must offer a retry.
        server.failNext("session/new", StatusEnum.UNEXPECTED_ERROR);
        stopsAtDialog(AppHarness.startAgain().get(), RetryDialogFragment.class);

        // a user who logged out last time skips the login landing: the session is refused for the country too
        SharedPreferencesUtil.saveIntToPreferences(RuntimeEnvironment.getApplication(), "LAST_LOGIN_STYLE", LoginStyleEnum.DRABEVIA.getId());
        // With LAST_LOGIN_STYLE saved, this start goes through the login landing, so the country
        // refusal appears only after Skip.
        server.reset();
        server.changeSetting("countryId", 1);
        DrabeViaActivity activity = AppHarness.startAgain().get();
        // The wait needs Skip both present and enabled before clicking it.
        AppHarness.waitFor("the login landing's Skip", () -> activity.findViewById(R.id.skipLoginClickField) != null
                && activity.findViewById(R.id.skipLoginClickField).isEnabled());
        activity.findViewById(R.id.skipLoginClickField).performClick();
        // The dialog is checked on the same activity whose Skip was clicked.
        stopsAtDialog(activity, CountryNotSupportedDialogFragment.class);
    }

    @Test
    public void versionBelowTheServersMinimumShowsOnlyTheUpdateDialogToALoggedOutUser() {
        StubServer server = AppHarness.server();
        server.reset();
        server.changeSetting("minimumVersion", "6.0.0");
        SharedPreferencesUtil.saveIntToPreferences(RuntimeEnvironment.getApplication(), "LAST_LOGIN_STYLE", LoginStyleEnum.DRABEVIA.getId());
        DrabeViaActivity activity = AppHarness.startAgain().get();
        // The update dialog must already be showing when startAgain returns the activity.
        assertTrue(dialogOf(activity, UpdateRequiredDialogFragment.class).isShowing());
        // Letting all requests and syncs finish first means any later screen or report would have
        // had its chance to appear.
        AppHarness.waitForRequestsAndSyncs();
        AppHarness.settle(100);
        // No login screen may open behind the update dialog, even for a logged-out user.
        assertFalse(activity.getCurrentlyShownFragment() instanceof LoginFragment);
        // An empty alert list shows the refused version raised no error report.
        assertTrue(server.getAlerts().isEmpty());
    }

    @Test
    public void sessionSettingsThreadPollsTheSettings() {
        ActivityController<DrabeViaActivity> first = AppHarness.start(null);
        StubServer server = AppHarness.server();
        AppHarness.waitFor("the Zones screen", () -> first.get().getCurrentlyShownFragment() instanceof ZonesFragment);
        // The new publish id is set while the first activity is still running, so only a later
        // settings request can carry it.
        server.changeSetting("currentEditorialPublishId", 7);
        first.pause().stop();

        // the app comes back within 30 minutes in a new activity: the session goes on and the settings are polled at once
        DrabeViaActivity activity = AppHarness.startAgain().get();
        // SessionInfo.INSTANCE is shared across the process, so the new activity sees the polled
        // id 7 there.
        AppHarness.waitFor("session/settings with the new publish id", () -> SessionInfo.INSTANCE.currentlyPublishedVersionId == 7);
        // One settings request and still one session/new request: the return resumed the session
        // and polled once.
        assertEquals(1, server.getRequestCount("session/settings"));
        assertEquals(1, server.getRequestCount("session/new"));
        assertTrue(activity.getCurrentlyShownFragment() instanceof ZonesFragment);
    }

    /**
     * The outer loop runs twice, first with the "later" button and then with the rate message
     * itself. Each pass clears the preferences and relaunches five times before tapping.
     */
    @Test
    public void rateBarShowsOnTheFifthLaunchNotNowClosesItForGoodAndTappingItOpensTheStore() {
        ActivityController<DrabeViaActivity> controller = AppHarness.start(null);
        DrabeViaActivity activity = controller.get();
        AppHarness.waitFor("the Zones screen", () -> activity.getCurrentlyShownFragment() instanceof ZonesFragment);
        View screen = activity.getWindow().getDecorView();
        String rate = activity.getString(R.string.rate_app_message);
        for (String button : List.of(activity.getString(R.string.rate_app_later), rate)) {
            // a fresh install: the app asks on its fifth launch only
            PreferenceManager.getDefaultSharedPreferences(activity).edit().clear().commit();
            // assertEquals compares launch == 5 with whether the rate text shows. Launches 1 to 4
            // expect false and launch 5 expects true, with the launch number as the message.
            for (int launch = 1; launch <= 5; launch++) {
                launchAfterSessionExpiry(controller);
                assertEquals("launch " + launch, launch == 5, AppHarness.visibleTexts(screen).contains(rate));
            }
            // tap clicks the clickable view holding the button's text.
            tap(screen, button);
            assertFalse(AppHarness.visibleTexts(screen).contains(rate));
            // getNextStartedActivity gives the next intent the activity started, or null if none
            // was started.
            Intent store = shadowOf(activity).getNextStartedActivity();
            // For the rate text the intent must open the app's store page. For "later" no activity
            // may start, so expected and actual are both null.
            assertEquals(button, button.equals(rate) ? "market://details?id=com.drabevia.android" : null,
                    store == null ? null : store.getDataString());
            // One more launch after expiry must still not show the bar.
            launchAfterSessionExpiry(controller);
            assertFalse(AppHarness.visibleTexts(screen).contains(rate));
        }
    }

    /** Starts the app and signs up a new e-mail account from the drawer's login link; returns once the session has started. */
    private static DrabeViaActivity signUpNewAccount(String email) {
        // Sign-up begins from the drawer's login link on the Zones screen.
        DrabeViaActivity activity = AppHarness.startToZones();
        activity.findViewById(R.id.loginLogoutLink).performClick();
        // The wait needs both the login fragment and its e-mail sign-up button before clicking.
        AppHarness.waitFor("the login screen", () -> activity.getCurrentlyShownFragment() instanceof LoginFragment
                && activity.findViewById(R.id.btnEmailSignUp) != null);
        // the form shows what the user entered before (the sign-up scene keeps it in the preferences)
        SharedPreferencesUtil.saveStringToPreferences(activity, "com.drabevia.create_email", email);
        SharedPreferencesUtil.saveStringToPreferences(activity, "com.drabevia.create_password", "password1");
        SharedPreferencesUtil.saveStringToPreferences(activity, "com.drabevia.create_date_of_birth", "01-01-1990");
        SharedPreferencesUtil.saveStringToPreferences(activity, "com.drabevia.create_gender", "M");
        // Opens the sign-up form, which picks up the values just saved.
        activity.findViewById(R.id.btnEmailSignUp).performClick();
        AppHarness.waitFor("the sign-up form", () -> activity.findViewById(R.id.tv_create) != null);
        // tv_create submits the form.
        activity.findViewById(R.id.tv_create).performClick();
        // Both sides must agree before returning: the stub server holds the account and the app's
        // SessionInfo reports an authenticated user.
        AppHarness.waitFor("the new account's session", () -> AppHarness.server().findAccountByEmail(email) != null
                && SessionInfo.INSTANCE.isAuthenticatedUser());
        return activity;
    }

    /**
     * The dialog must show and the Zones screen must not: the start-up stopped at the dialog.
     */
    private static void stopsAtDialog(DrabeViaActivity activity, Class<?> fragmentClass) {
        dialogOf(activity, fragmentClass);
        assertFalse(activity.getCurrentlyShownFragment() instanceof ZonesFragment);
    }

    /** Waits for the dialog fragment the activity shows under its class name and returns its dialog. */
    private static Dialog dialogOf(DrabeViaActivity activity, Class<?> fragmentClass) {
        // The wait's label is the simple class name. The lookup uses the full class name as the
        // fragment tag, so a fragment added under another tag is never found.
        AppHarness.waitFor(fragmentClass.getSimpleName(), () -> {
            DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(fragmentClass.getName());
            // A fragment whose dialog exists but is not yet showing keeps the wait going.
            return f != null && f.getDialog() != null && f.getDialog().isShowing();
        });
        // The same lookup again; after a successful wait the fragment and dialog are non-null.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(fragmentClass.getName())).getDialog();
    }

    /** The user comes back after the session expired: the app starts again with a new session and shows the Zones screen. */
    private static void launchAfterSessionExpiry(ActivityController<DrabeViaActivity> controller) {
        // The old session id is kept so the wait below can tell when a new session has replaced
        // it.
        long session = SessionInfo.INSTANCE.sessionId;
        AppHarness.comeBackAfterSessionExpiry(controller);
        AppHarness.waitFor("a new session and the Zones screen", () -> SessionInfo.INSTANCE.sessionId != session
                && controller.get().getCurrentlyShownFragment() instanceof ZonesFragment);
    }

    /** Taps the view showing the text: the innermost clickable view holding it takes the tap. */
    private static void tap(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Only the first view holding the text is used; with no match, get(0) throws
        // IndexOutOfBoundsException.
        View view = found.get(0);
        // A label is often a child of the clickable row or button, so the loop climbs parents
        // until one accepts clicks.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
