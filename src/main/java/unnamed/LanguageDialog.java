/*
 * Shows a language picker dialog and applies the chosen locale to the activity. The type argument
 * read in onCreateDialog decides whether onCreateView inflates the chooser layout or returns no
 * view, so the fragment needs that argument. A tap on a language entry calls changeLanguage, which
 * updates the resources, saves the language code in preferences and recreates the activity. Every
 * click handled by onClick then dismisses the dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.mowahedin.masahef.R;

import java.util.Locale;

public final class LanguageDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Type value that selects the chooser layout; a missing argument reads as 0, which makes
     * onCreateView return null.
     */
    public static int defaultType = 1;
    private int dialogType;

    /**
     * Sets the default locale and the resource configuration, including layout direction, so
     * Arabic switches to right-to-left. It then saves the language code under
     * "default_app_language" and recreates the activity so its views reload with the new
     * resources.
     */
    public static void changeLanguage(Activity activity, Locale locale) {
        Resources res = activity.getResources();
        DisplayMetrics displayMetrics = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        Locale.setDefault(locale);
        conf.locale = locale;
        conf.setLayoutDirection(locale);
        res.updateConfiguration(conf, displayMetrics);
        SharedPreferences.Editor editor = activity.getSharedPreferences("language", Context.MODE_PRIVATE).edit();
        editor.putString("default_app_language", locale.getLanguage());
        editor.apply();
        activity.recreate();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.dialogType == defaultType) {
            View view = inflater.inflate(R.layout.dlg_choose_lang, container, false);
            view.findViewById(R.id.lang_ar).setOnClickListener(this);
            view.findViewById(R.id.lang_en).setOnClickListener(this);
            view.findViewById(R.id.btn_cancel).setOnClickListener(this);

            return view;
        } else
            return null;

    }

    @Override
    public final void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Read here because the dialog is created before onCreateView runs; a missing argument
        // bundle would throw. The no-title feature is also requested here because requestFeature
        // must come before the window's content is set.
        this.dialogType = getArguments().getInt("arg_language_dialog_type", 0);
        // request a window without the title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onClick(View v) {
        // Ids without their own case fall to default, so the cancel button only dismisses.
        switch (v.getId()) {
            case R.id.lang_ar:
                changeLanguage(getActivity(), new Locale("ar"));
                break;
            case R.id.lang_en:
                changeLanguage(getActivity(), new Locale("en"));
                break;
            case R.id.lang_ardo:
                changeLanguage(getActivity(), new Locale("en"));
                break;
            case R.id.lang_persian:
                changeLanguage(getActivity(), new Locale("en"));
                break;
            case R.id.lang_fr:
                changeLanguage(getActivity(), new Locale("en"));
                break;
            default:
                break;
        }
        dismiss();
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
