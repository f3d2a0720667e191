package com.melmeren.launcher.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melmeren.launcher.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ClearTextListener;
import unnamed.FocusVisibilityListener;
import unnamed.SearchTextWatcher;
import unnamed.StyleableAttrs;
import unnamed.Suggestion;
import unnamed.SuggestionCallback;
import unnamed.SuggestionClickListener;

/**
 * 帐号输入框: the account field beside QPasswordEditText. While the user types a name it offers
 * that name at each mail domain of R.array.qaet_domains (after an '@', only the domains that start
 * with what follows it). With showLastAccount it starts with the remembered account, and clearing
 * the field while it holds that account forgets it.
 */

public class QAccountEditText extends LinearLayout {

    /** Key of the remembered account in the default shared preferences. */
    private static final String KEY_LAST_ACCOUNT = "last_account";

    private AutoCompleteTextView inputView;
    private ImageButton clearButton;
    private boolean forgetOnClear;
    private String rememberedAccount;
    private SuggestionCallback clearCallback;
    private SuggestionCallback itemClickCallback;
    private String lastInput = "";
    private final List<Suggestion> domains = new ArrayList<Suggestion>();
    private final List<String> suggestions = new ArrayList<String>();
    private ArrayAdapter suggestionAdapter;
    private boolean dropDownWidthSet;

    public QAccountEditText(Context context) {
        this(context, null);
    }

    public QAccountEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QAccountEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        RelativeLayout rlAccount = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.qaet_view, null);
        clearButton = (ImageButton) rlAccount.findViewById(R.id.qaet_delete);
        clearButton.setOnClickListener(new ClearTextListener(this));
        inputView = (AutoCompleteTextView) rlAccount.findViewById(R.id.qaet_input);

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.QAccountEditText);

        //设置Hint属性
        int hintId = a.getResourceId(StyleableAttrs.QAccountEditText_hint, 0);
        CharSequence hint = (hintId > 0) ? a.getResources().getText(hintId) : a.getString(StyleableAttrs.QAccountEditText_hint);
        inputView.setHint(hint);
        inputView.setHintTextColor(getResources().getColor(R.color.qet_hint_color));
        inputView.setTypeface(Typeface.DEFAULT);

        //设置Text大小属性
        int textSizeId = a.getResourceId(StyleableAttrs.QAccountEditText_textSize, 0);
        String sTextSize = (textSizeId > 0) ? a.getResources().getText(textSizeId).toString() : a.getString(StyleableAttrs.QAccountEditText_textSize);
        inputView.setTextSize((sTextSize != null) ? Float.valueOf(sTextSize) : 16.0f);

        // A field that shows the remembered account forgets it when the user clears it. The text is
        // set before the watcher is added, so the dropdown width is not taken before layout.
        rememberedAccount = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_LAST_ACCOUNT, "");
        forgetOnClear = a.getBoolean(StyleableAttrs.QAccountEditText_showLastAccount, false);
        if (forgetOnClear) {
            inputView.setText(rememberedAccount);
        }

        String[] names = getResources().getStringArray(R.array.qaet_domains);
        for (int i = 0; i < names.length; i++) {
            domains.add(new Suggestion(this, names[i], names.length - i));
        }

        inputView.addTextChangedListener(new SearchTextWatcher(this, context));
        inputView.setOnFocusChangeListener(new FocusVisibilityListener(this));
        inputView.setOnItemClickListener(new SuggestionClickListener(this));

        this.addView(rlAccount);
        a.recycle();
    }

    /** Forgets the remembered account, here and in the preferences. */
    public void forgetAccount() {
        rememberedAccount = "";
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().remove(KEY_LAST_ACCOUNT).commit();
    }

    /** Offers the typed name at every domain that starts with the text after its '@'. */
    public static void updateSuggestions(QAccountEditText qaet, String input) {
        qaet.suggestions.clear();
        int at = input.indexOf('@');
        String name = (at < 0) ? input : input.substring(0, at);
        String typedDomain = (at < 0) ? "" : input.substring(at + 1);
        if (name.length() == 0) {
            return;
        }
        for (Suggestion domain : qaet.domains) {
            if (domain.label.startsWith(typedDomain)) {
                qaet.suggestions.add(name + "@" + domain.label);
            }
        }
    }

    public static AutoCompleteTextView getInputView(QAccountEditText qaet) {
        return qaet.inputView;
    }

    public static ImageButton getClearButton(QAccountEditText qaet) {
        return qaet.clearButton;
    }

    public static boolean isForgetOnClear(QAccountEditText qaet) {
        return qaet.forgetOnClear;
    }

    public static String getRememberedAccount(QAccountEditText qaet) {
        return qaet.rememberedAccount;
    }

    public static SuggestionCallback getClearCallback(QAccountEditText qaet) {
        return qaet.clearCallback;
    }

    public static SuggestionCallback getItemClickCallback(QAccountEditText qaet) {
        return qaet.itemClickCallback;
    }

    public static String getLastInput(QAccountEditText qaet) {
        return qaet.lastInput;
    }

    public static void setLastInput(QAccountEditText qaet, String input) {
        qaet.lastInput = input;
    }

    public static List<String> getSuggestions(QAccountEditText qaet) {
        return qaet.suggestions;
    }

    public static ArrayAdapter getSuggestionAdapter(QAccountEditText qaet) {
        return qaet.suggestionAdapter;
    }

    public static void setSuggestionAdapter(QAccountEditText qaet, ArrayAdapter adapter) {
        qaet.suggestionAdapter = adapter;
    }

    public static boolean isDropDownWidthSet(QAccountEditText qaet) {
        return qaet.dropDownWidthSet;
    }

    public static void setDropDownWidthSet(QAccountEditText qaet, boolean set) {
        qaet.dropDownWidthSet = set;
    }
}
