/*
 * Lets the user pick between two languages with radio buttons, saving "kh" or "en" under
 * SessionHolder.Values.languageKey. On creation, the button matching the stored code is checked.
 * Changing the selection saves the code, applies the locale to the activity's base resources and
 * calls updateTexts. That method relabels this screen and MainActivity's menu without recreating
 * anything.
 */
package com.brivovex.diarynote.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brivovex.common.prefs.PrefsManager;
import com.brivovex.diarynote.MainActivity;
import com.brivovex.diarynote.R;
import com.brivovex.diarynote.session.SessionHolder;

import java.util.Locale;

public class LanguageFragment extends Fragment {

    Locale myLocale;
    RadioGroup languageGroup;
    RadioButton khmerButton, englishButton;
    TextView titleText;
    Configuration config;

    /**
     * Views already on screen keep their old text after a configuration change, so each label is
     * read again from the updated resources. The cast requires the host to be MainActivity.
     */
    private void updateTexts(){
        ((MainActivity)getActivity()).updateMenuTitles();
        titleText.setText(getActivity().getResources().getString(R.string.select_language));
        khmerButton.setText(getActivity().getResources().getString(R.string.khmer));
        englishButton.setText(getActivity().getResources().getString(R.string.english));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_language,container,false);
        config = new Configuration();

        khmerButton = (RadioButton) v.findViewById(R.id.rdKhmer);
        englishButton = (RadioButton) v.findViewById(R.id.rdEnglish);
        languageGroup = (RadioGroup) v.findViewById(R.id.rgLanguage);
        titleText = (TextView)v.findViewById(R.id.tv_select_language);

        String language = PrefsManager.getInstance(getContext()).getString(SessionHolder.Values.languageKey);

        // Any other stored value, including an empty one, leaves both buttons unchecked.
        if(language.equalsIgnoreCase("kh")){
            khmerButton.setChecked(true);
        }else if(language.equalsIgnoreCase("en")){
            englishButton.setChecked(true);
        }

        languageGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.rdKhmer) {
                    myLocale = new Locale("kh");
                    PrefsManager.getInstance(getContext()).putString(SessionHolder.Values.languageKey,"kh");
                }else if(checkedId == R.id.rdEnglish){
                    myLocale = new Locale("en");
                    PrefsManager.getInstance(getContext()).putString(SessionHolder.Values.languageKey,"en");
                }
                // A fresh Configuration carries only the chosen locale into updateConfiguration.
                config.locale = myLocale;
                getActivity().getBaseContext().getResources().updateConfiguration(config, getActivity().getBaseContext().getResources().getDisplayMetrics());
                updateTexts();

            }
        });

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

}
