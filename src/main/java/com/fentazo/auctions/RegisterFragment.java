/*
 * Abstract registration screen whose factories choose a brand subclass by reflection, falling back
 * to RegisterFragmentDefaultImpl, and can prefill the form through argument keys. Subclasses
 * supply register() and override the empty onClick. ClearErrorWatcher lets an input field drop its
 * error marker as soon as the user edits it.
 */
package com.fentazo.auctions;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import app.strings.AppStringUtils;

import com.fentazo.auctions.util.BaseFragment;
import com.fentazo.auctions.util.LogUtil;

public abstract class RegisterFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = RegisterFragment.class.getSimpleName();
    /**
     * Each prefill key joins TAG with a field suffix, so the four keys stay distinct.
     */
    public static final String ARG_PREFILL_EMAIL = AppStringUtils.concatTwo(TAG, ".email");
    public static final String ARG_PREFILL_FIRST_NAME = AppStringUtils.concatTwo(TAG, ".name");
    public static final String ARG_PREFILL_LAST_NAME = AppStringUtils.concatTwo(TAG, ".lastname");
    public static final String ARG_PREFILL_PHONENUM = AppStringUtils.concatTwo(TAG, ".phoneNum");

    /**
     * Attach one watcher per input; afterTextChanged clears the error on the bound TextView after
     * every edit, whatever the new text is.
     */
    public static class ClearErrorWatcher implements TextWatcher {

        public TextView textView;

        public ClearErrorWatcher(TextView textView) {
            this.textView = textView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            textView.setError(null);
        }
    }

    private static RegisterFragment createFragmentInstance()
    {
        RegisterFragment frag = null;

        try
        {
            // A brand class must extend RegisterFragment and have an accessible no-argument
            // constructor; any checked reflection failure below ends with the default
            // implementation.
            frag = (RegisterFragment) Class.forName("com.fentazo.auctions.branding.RegisterFragmentBrandImpl").newInstance();
            if (frag == null)
            {
                LogUtil.LOGD(TAG, "Using standard product impl");
                frag = new RegisterFragmentDefaultImpl();
            }
        }
        catch (ClassNotFoundException ex)
        {
            LogUtil.LOGD(TAG, "Using standard product impl");
            frag = new RegisterFragmentDefaultImpl();
        }
        catch (java.lang.InstantiationException ex)
        {
            LogUtil.LOGD(TAG, "Using standard product impl");
            frag = new RegisterFragmentDefaultImpl();
        }
        catch (IllegalAccessException ex)
        {
            LogUtil.LOGD(TAG, "Using standard product impl");
            frag = new RegisterFragmentDefaultImpl();
        } finally
        {
            // only reached without a fragment when an unchecked error escaped the lookup
            if (frag == null) {
                LogUtil.LOGD(TAG, "Using standard product impl");
                frag = new RegisterFragmentDefaultImpl();
            }
        }

        return frag;
    }

    /**
     * Returns the fragment with no arguments set, so no field is prefilled.
     */
    public static RegisterFragment createInstance() {
        return createFragmentInstance();
    }

    public static RegisterFragment createInstance(String email, String firstName, String lastName, String phoneNum)
    {
        RegisterFragment fragment = createFragmentInstance();

        Bundle args = new Bundle();
        // All four keys are always written, and a null value is stored as null under its key.
        args.putString(ARG_PREFILL_EMAIL, email);
        args.putString(ARG_PREFILL_FIRST_NAME, firstName);
        args.putString(ARG_PREFILL_LAST_NAME, lastName);
        args.putString(ARG_PREFILL_PHONENUM, phoneNum);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Each concrete subclass decides how the entered data is submitted.
     */
    public abstract void register();

    @Override
    public void onClick(View v) { }

    @Override
    public String getAnalyticsScreenName() {
        return "RegisterScreen";
    }

}
