/*
 * Runs the email sign-up scene: it collects email, password, date of birth and gender, prefills
 * them from shared preferences, a Samsung account result, Google Plus person data or the Facebook
 * login, and submits them to create an account. The fields email, password, dobDate and isMale
 * carry the values between scene visits. readValuesFromSharedPreferences fills them, and
 * setEnterAction copies them into the views, so the views are only prefilled if it runs after the
 * read. setExitAction copies the views back into the fields, and saveValuesToSharedPreferences
 * persists them. Submitting runs validate and either shows the errors in a toast or disables the
 * buttons and calls createNewAccount on the parent fragment.
 */
package com.drabevia.android.scene;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import com.transitionseverywhere.Scene;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.drabevia.android.AppConstants;
import com.drabevia.android.DirtyElementEnum;
import com.drabevia.android.R;
import com.drabevia.android.VZAlert;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.dialog.DOBDialogFragment;
import com.drabevia.android.fragment.LoginFragment;
import com.drabevia.android.util.LayoutUtils;
import com.drabevia.android.util.SharedPreferencesUtil;
import com.drabevia.android.util.backstack.FragmentInitializing;
import com.drabevia.gangnam.dc.enums.LoginStyleEnum;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * Holds the views and entered values of one sign-up scene; the three final name and id values are
 * fixed at construction and passed through unchanged to account creation.
 */
public class SignUpEmailSceneHolder extends BaseSceneHolder {

  private final String TAG = "SignUpEmailScene";

  private TextView showHidePassword;
  private TextView submitButton;

  private View facebookFillDataBtn;
  private LoginButton facebookAuthBtn;
  private View googleFillDataBtn;
  private View samsungFillDataBtn;

  /**
   * Authoritative birth date; dobText only shows it formatted with AppConstants.DATE_FORMAT. Null
   * means no date was chosen, which validate reports as required.
   */
  private Date dobDate;
  private EditText dobText;
  /**
   * Three states: null when no gender has been chosen yet, which validate rejects; otherwise true
   * for male and false for female.
   */
  private Boolean isMale;
  private EditText passwordText;
  private String password;
  private EditText emailText;
  private String email;
  private RadioGroup radioGroup;
  /**
   * Set in setEnterAction, so validate and addNewLineMessageToBuffer rely on the scene having been
   * entered first.
   */
  private String lineSeperator;
  private final String familyName;
  private final String givenName;
  /**
   * Null selects the DRABEVIA login style on submit; any non-null value selects SAMSUNG.
   */
  private final String samsungUserId;

  public SignUpEmailSceneHolder(ViewGroup sceneRoot, LoginFragment fragmentParent, String familyName, String givenName, String samsungUserId) {
    // The scene is built from the same layout id that is passed to the base holder.
    super(R.layout.scene_signup_email, fragmentParent, Scene.getSceneForLayout(sceneRoot, R.layout.scene_signup_email, fragmentParent.getActivity()));
    this.familyName = familyName;
    this.givenName = givenName;
    this.samsungUserId = samsungUserId;
  }

  @Override
  public void samsungOnActivityResult(int requestCode, int resultCode, Intent data) {
    // Writes into emailText and dobText, so this needs setEnterAction to have bound the views;
    // only non-empty extras overwrite what is already shown.
    final String samsungEmail = data.getStringExtra("login_id");
    final String birthday = data.getStringExtra("birthday");
    if (!TextUtils.isEmpty(samsungEmail)) {
      emailText.setText(samsungEmail);
    }

    if (!TextUtils.isEmpty(birthday)) {
      final SimpleDateFormat samsungDateFormat = new SimpleDateFormat("yyyyMMdd");
      try {
        // Only the first eight characters are parsed as yyyyMMdd; for example "19900215" becomes
        // 15 February 1990, which is then shown in the app's DATE_FORMAT. A parse failure keeps
        // the previous dobDate.
        dobDate = samsungDateFormat.parse(birthday.substring(0, 8));
        dobText.setText(AppConstants.DATE_FORMAT.format(dobDate));
      } catch (ParseException e) {
        // log error but continue
        VZAlert.logError(TAG, "Sign up scene error", "Parsing Samsung birthday failed - Used format:"
          + AppConstants.DATE_FORMAT.toPattern() + " parsed data:" + dobDate, e);
      }
    }
    // Re-enables the buttons that the Samsung button's click handler disabled before requesting
    // the access token.
    enableButtons();
  }

  @Override
  public void googleOnConnected(final GoogleApiClient mGoogleApiClient) {
    // The email lookup has its own try block, so a SecurityException there is logged and birthday
    // and gender are still filled.
    if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
      final Person currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
      // deprecated API - may throw SecurityException
      try {
        final String emailAdr = Plus.AccountApi.getAccountName(mGoogleApiClient);
        if (!TextUtils.isEmpty(emailAdr)) {
          // Updates both the field and the view, so the value survives even if setExitAction is
          // not run.
          email = emailAdr;
          emailText.setText(email);
        }
      } catch (SecurityException e) {
        // log error but continue
        VZAlert.logError(TAG, "Google error", "Could not load email address due to deprecated API, consider updating", e);
      }
      if (currentPerson.hasBirthday()) {
        // Google delivers the birthday as yyyy-MM-dd; for example "1990-02-15" is parsed and then
        // redisplayed in DATE_FORMAT. On failure dobDate keeps its earlier value.
        final SimpleDateFormat googleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
          dobDate = googleDateFormat.parse(currentPerson.getBirthday());
          dobText.setText(AppConstants.DATE_FORMAT.format(dobDate));
        } catch (ParseException e) {
          // log error but continue
          VZAlert.logError(TAG, "Google error", "Parsing Google birthday failed - Used format:"
            + googleDateFormat.toPattern() + " parsed data:" + currentPerson.getBirthday(), e);
        }
      }
      if (currentPerson.hasGender()) {
        // Checking a radio button fires the listener from setEnterAction, which sets isMale. Any
        // gender other than MALE or FEMALE leaves the selection as it was.
        if (currentPerson.getGender() == Person.Gender.MALE) {
          radioGroup.check(R.id.maleRadio);
        } else if (currentPerson.getGender() == Person.Gender.FEMALE) {
          radioGroup.check(R.id.femaleRadio);
        }
      }
    }
  }

  @Override
  protected void readValuesFromSharedPreferences() {
    final Context context = fragmentParent.getActivity();

    email = SharedPreferencesUtil.getStringFromPreferences(context, "com.drabevia.create_email");

    password = SharedPreferencesUtil.getStringFromPreferences(context, "com.drabevia.create_password");

    String dateText = SharedPreferencesUtil.getStringFromPreferences(context, "com.drabevia.create_date_of_birth");
    // The date is stored as display text in DATE_FORMAT (see saveValuesToSharedPreferences), so it
    // is parsed back with the same format; an empty value leaves dobDate unchanged.
    if (!TextUtils.isEmpty(dateText)) {
      try {
        dobDate = AppConstants.DATE_FORMAT.parse(SharedPreferencesUtil.
          getStringFromPreferences(context, "com.drabevia.create_date_of_birth"));
      } catch (ParseException e) {
        // log error but continue
        VZAlert.logError(TAG, "SignUp scene error", "Parsing birthday from shared preferences failed - Used format:"
          + AppConstants.DATE_FORMAT.toPattern() + " parsed data:" + dateText, e);
      }
    }
    // Only the exact codes "M" and "F" written by saveValuesToSharedPreferences set isMale;
    // anything else leaves it as it was.
    if (TextUtils.equals("M",
      SharedPreferencesUtil.getStringFromPreferences(context, "com.drabevia.create_gender"))) {
      isMale = true;
    } else if (TextUtils.equals("F",
      SharedPreferencesUtil.getStringFromPreferences(context, "com.drabevia.create_gender"))) {
      isMale = false;
    }
  }

  @Override
  protected void setEnterAction() {
    facebookFillDataBtn = scene.getSceneRoot().findViewById(R.id.facebookFillDataBtn);
    facebookFillDataBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The visible button delegates to the hidden Facebook LoginButton. The pending flag is set
        // before the click so the fragment can treat the callback as a social fill-in; nothing
        // happens while offline.
        if (isNetworkAvailable()) {
          fragmentParent.setSocialLoginPending(true);
          facebookAuthBtn.performClick();
        }
      }
    });

    facebookAuthBtn = (LoginButton) scene.getSceneRoot().findViewById(R.id.facebookAuthBtn);
    facebookAuthBtn.setFragment(fragmentParent);
    // Requests profile, email and birthday so the Facebook callback can fill the form.
    facebookAuthBtn.setReadPermissions(Arrays.asList("public_profile", "email", "user_birthday"));
    facebookAuthBtn.registerCallback(fragmentParent.getFacebookCallbackManager(), fragmentParent.getFacebookCallback());

    googleFillDataBtn = scene.getSceneRoot().findViewById(R.id.googleFillDataBtn);
    googleFillDataBtn.setOnClickListener(fragmentParent.googleOnClickListener);

    lineSeperator = System.getProperty("line.separator");

    emailText = (EditText) scene.getSceneRoot().findViewById(R.id.emailText);
    emailText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Next on the email field skips straight to the date picker by clicking dobText; other
        // actions fall through to default handling.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
          dobText.performClick();
          handled = true;
        }
        return handled;
      }
    });

    passwordText = (EditText) scene.getSceneRoot().findViewById(R.id.passwordText);
    passwordText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;

        // Send, Go or Done on the password field act like pressing the create button.
        if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE) {
          submitButton.performClick();
          handled = true;
        }
        return handled;
      }
    });

    dobText = (EditText) scene.getSceneRoot().findViewById(R.id.dobText);
    showHidePassword = (TextView) scene.getSceneRoot().findViewById(R.id.tv_show_hide_password);
    submitButton = (TextView) scene.getSceneRoot().findViewById(R.id.tv_create);
    radioGroup = (RadioGroup) scene.getSceneRoot().findViewById(R.id.genderRGroup);

    // Copies the values held in the fields into the freshly bound views. The gender check here
    // runs before the radio listener is attached below, which is harmless because isMale already
    // holds the matching value.
    if (!TextUtils.isEmpty(email)) {
      emailText.setText(email);
    }
    if (dobDate != null) {
      dobText.setText(AppConstants.DATE_FORMAT.format(dobDate));
    }
    if (isMale != null) {
      if (isMale) {
        radioGroup.check(R.id.maleRadio);
      } else {
        radioGroup.check(R.id.femaleRadio);
      }
    }
    if (!TextUtils.isEmpty(password)) {
      passwordText.setText(password);
    }

    showHidePassword.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        changeMaskingPassword();
      }
    });

    // The date field opens the picker both on click and, below, on gaining focus, so keyboard
    // navigation reaches the picker as well; the keyboard is hidden first.
    dobText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        LayoutUtils.hideImeKeyboardFor(fragmentParent.getActivity(), emailText, passwordText);
        showDatePickerDialog();
      }
    });

    dobText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
          LayoutUtils.hideImeKeyboardFor(fragmentParent.getActivity(), emailText, passwordText);
          showDatePickerDialog();
        }
      }
    });

    // Keeps isMale in sync with the selection; ids other than the two gender radios leave it
    // unchanged.
    radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        LayoutUtils.hideImeKeyboardFor(fragmentParent.getActivity(), emailText, passwordText);
        switch (checkedId) {
          case R.id.maleRadio:
            isMale = true;
            break;
          case R.id.femaleRadio:
            isMale = false;
            break;
        }
      }
    });
    submitButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        validateAndSubmit();
      }
    });
    samsungFillDataBtn = scene.getSceneRoot().findViewById(R.id.samsungFillDataBtn);
    // The Samsung button only gets a listener when the sign-in package exists; otherwise it is
    // removed from the layout.
    if (fragmentParent.isSamsungSignInPackageAvailable()) {
      samsungFillDataBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (isNetworkAvailable()) {
            // Buttons stay disabled until samsungOnActivityResult calls enableButtons. The expired
            // token is cleared so that a fresh Samsung token is requested.
            disableButtons();
            fragmentParent.setSocialLoginPending(true);
            fragmentParent.setExpiredAccessToken(null);
            fragmentParent.getSamsungAccountAccessToken(null);
          }
        }
      });
    } else {
      samsungFillDataBtn.setVisibility(View.GONE);
    }
  }

  private void changeMaskingPassword() {
    // Only the exact masked input type counts as hidden; any other type, including the
    // visible-password one, switches back to masked, and the label is flipped to match.
    if (passwordText.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
      passwordText
        .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
      showHidePassword.setText(R.string.hide_password);
    } else {
      passwordText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
      showHidePassword.setText(R.string.show_password);
    }
  }

  @Override
  protected void setExitAction() {
    // Text values are trimmed before they are stored; a date that cannot be parsed keeps the
    // previous dobDate.
    email = emailText.getText().toString().trim();
    final String dobString = dobText.getText().toString().trim();
    if (!TextUtils.isEmpty(dobString)) {
      try {
        dobDate = AppConstants.DATE_FORMAT.parse(dobString);
      } catch (ParseException e) {
        VZAlert.logError(TAG, "SignUp scene error", "Error Parsing Date - Used format:"
          + AppConstants.DATE_FORMAT.toPattern() + " parsed data:" + dobDate, e);
      }
    }
    // When no radio button is checked the id is -1 and isMale keeps its previous value.
    switch (radioGroup.getCheckedRadioButtonId()) {
      case R.id.maleRadio:
        isMale = true;
        break;
      case R.id.femaleRadio:
        isMale = false;
        break;
    }
    password = passwordText.getText().toString().trim();
  }

  @Override
  protected void saveValuesToSharedPreferences() {
    final Context context = fragmentParent.getActivity();

    SharedPreferencesUtil.saveStringToPreferences(context, "com.drabevia.create_email", email);

    // Stores the displayed date text rather than dobDate, matching the format
    // readValuesFromSharedPreferences parses.
    SharedPreferencesUtil
      .saveStringToPreferences(context, "com.drabevia.create_date_of_birth", dobText.getText().toString().trim());
    if (isMale != null) {
      SharedPreferencesUtil.saveStringToPreferences(context, "com.drabevia.create_gender", isMale ? "M" : "F");
    }

    // The password preference is always written as empty, so a later read from preferences yields
    // an empty password and the field is not prefilled from storage.
    SharedPreferencesUtil.saveStringToPreferences(context, "com.drabevia.create_password", "");
  }

  @Override
  protected void disableOthersButtons() {
    // Disables every action on the scene, including submit, so only one account request or social
    // fill-in can be in progress.
    facebookAuthBtn.setEnabled(false);
    facebookFillDataBtn.setEnabled(false);
    googleFillDataBtn.setEnabled(false);
    samsungFillDataBtn.setEnabled(false);
    submitButton.setEnabled(false);
  }

  @Override
  protected void enableOthersButtons() {
    facebookAuthBtn.setEnabled(true);
    facebookFillDataBtn.setEnabled(true);
    googleFillDataBtn.setEnabled(true);
    samsungFillDataBtn.setEnabled(true);
    submitButton.setEnabled(true);
  }

  /**
   * Validates the sign up input values; shows the errors or creates the account.
   */
  private void validateAndSubmit() {
    final DrabeViaActivity context = (DrabeViaActivity) fragmentParent.getActivity();
    final String errorDialog = validate();

    // An empty string from validate means every check passed.
    if (!TextUtils.isEmpty(errorDialog)) {
      Toast.makeText(context, errorDialog, Toast.LENGTH_LONG).show();
    } else {

      LayoutUtils.hideImeKeyboardFor(context, emailText, passwordText);
      disableButtons();

      // Sends the untrimmed view text rather than the trimmed fields, together with the dobDate
      // and isMale kept up to date by the listeners.
      fragmentParent.createNewAccount(samsungUserId == null ? LoginStyleEnum.DRABEVIA : LoginStyleEnum.SAMSUNG,
        emailText.getText().toString(), passwordText.getText().toString(), dobDate, isMale,
        familyName, givenName, samsungUserId, false);
    }
  }

  private String validate() {
    final StringBuffer errorDialogBuffer = new StringBuffer();

    final String password = passwordText.getText().toString();
    final DrabeViaActivity context = (DrabeViaActivity) fragmentParent.getActivity();

    if (TextUtils.isEmpty(password)) {
      addNewLineMessageToBuffer(errorDialogBuffer, context.getString(R.string.message_password_confirm));
    }
    // An empty password reports only the missing-password message; otherwise fewer than six
    // characters fails, so "abc12" is rejected and "abc123" passes.
    if (!TextUtils.isEmpty(password) && password.length() < 6) {
      addNewLineMessageToBuffer(errorDialogBuffer, context.getString(R.string.message_password_too_short));
    }

    final String email = emailText.getText().toString();

    // An empty email is reported as missing and never pattern-checked; a non-empty one must match
    // EMAIL_VALIDATION_PATTERN as a whole.
    if (TextUtils.isEmpty(email)) {
      addNewLineMessageToBuffer(errorDialogBuffer, context.getString(R.string.message_email_not_set));
    } else if (!AppConstants.EMAIL_VALIDATION_PATTERN.matcher(email).matches()) {
      addNewLineMessageToBuffer(errorDialogBuffer, context.getString(R.string.message_email_not_valid));
    }
    if (this.dobDate != null) {
      // this value should never be in future - log error if it is.
      final Date today = new Date();
      // Compared against the current time, so any date after this moment is rejected and logged.
      if (dobDate.after(today)) {
        addNewLineMessageToBuffer(errorDialogBuffer, context.getString(R.string.message_dob_in_future));
        VZAlert.logError(TAG, "Invalid date", "User should never have option to choose this date: " + dobDate.toString(), null);
      }
    } else {
      addNewLineMessageToBuffer(errorDialogBuffer, context.getString(R.string.message_dob_required));
    }
    if (this.isMale == null) {
      addNewLineMessageToBuffer(errorDialogBuffer, context.getString(R.string.message_gender_required));
    }
    // All failures are collected rather than stopping at the first; for example, an empty password
    // and no gender give two lines.
    return errorDialogBuffer.toString();
  }

  private void addNewLineMessageToBuffer(final StringBuffer sb, final String message) {
    // The separator goes only between messages, so the result has no leading or trailing line
    // break.
    if (sb.length() > 0) {
      sb.append(lineSeperator);
    }
    sb.append(message);
  }

  /**
   * Shows the date-picker dialog for the date of birth field.
   */
  private void showDatePickerDialog() {
    final DrabeViaActivity activity = (DrabeViaActivity) fragmentParent.getActivity();
    activity.showDialogFragment(DOBDialogFragment.class,
        new FragmentInitializing<DirtyElementEnum, DOBDialogFragment>() {
          @Override
          public void initialiseFragment(DOBDialogFragment fragment) {
            // The dialog opens at the current dobDate, which may be null; the callback updates
            // both the field and the displayed text, keeping them consistent.
            fragment.setDate(dobDate);
            fragment.setDateSetMethod(new DOBDialogFragment.DateSetMethod() {

              @Override
              public void dateSet(Date date) {
                dobDate = date;
                dobText.setText(AppConstants.DATE_FORMAT.format(dobDate));
              }
            });
          }
        }, null, false);
  }

	@Override
	public String getScreenName() {
		// Fixed screen name reported for this scene.
		return "Sign Up - Email and Login";
	}
}
