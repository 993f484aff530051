/*
 * Edits a customer's identification document type and number as two text fields in a vertical
 * layout inflated from view_identification_references. loadJson fills the fields from a JSON
 * object, and validate checks them in order before saving. getDataAsJson builds a fresh object
 * under the same two keys, so what it writes can be read back by loadJson.
 */
package com.fentazo.auctions.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fentazo.auctions.util.ValidateUtil;
import com.fentazo.auctions.vanzantauctions.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The customer's identification references (document type and number), kept in the customer's
 * custom fields under KEY_DOCUMENT and KEY_NUMBER.
 */
public class IdentificationReferencesView extends LinearLayout {

    public static final String KEY_DOCUMENT = "identification_document";
    public static final String KEY_NUMBER = "identification_number";

    private final EditText documentField;
    private final EditText numberField;

    public IdentificationReferencesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Attaching to this view must happen before the findViewById calls below, which search
        // only this view's children.
        LayoutInflater.from(context).inflate(R.layout.view_identification_references, this, true);
        documentField = (EditText) findViewById(R.id.txtIdentificationDocument);
        numberField = (EditText) findViewById(R.id.txtIdentificationNumber);
    }

    /** Fills the fields from the custom fields that hold them. */
    public void loadJson(JsonObject json) {
        documentField.setText(text(json, KEY_DOCUMENT));
        numberField.setText(text(json, KEY_NUMBER));
    }

    private static String text(JsonObject json, String key) {
        // A null object, a missing key and a JSON null all give an empty field rather than the
        // text "null".
        JsonElement value = json == null ? null : json.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    public void setEditMode(boolean editable) {
        documentField.setEnabled(editable);
        numberField.setEnabled(editable);
    }

    /** Marks the first empty field with its error; true when both are filled. */
    public boolean validate() {
        // The context is not always an Activity (a wrapped context, for example), and in that case
        // setError gets null.
        Activity activity = getContext() instanceof Activity ? (Activity) getContext() : null;
        // The document is checked first and the method returns at the first empty field, so when
        // both are empty only the document field shows an error.
        if (!ValidateUtil.validateTextFieldNonEmpty(documentField)) {
            ValidateUtil.setError(activity, documentField, getContext().getString(R.string.identification_document_required));
            return false;
        }
        if (!ValidateUtil.validateTextFieldNonEmpty(numberField)) {
            ValidateUtil.setError(activity, numberField, getContext().getString(R.string.identification_number_required));
            return false;
        }
        return true;
    }

    public JsonObject getDataAsJson() {
        JsonObject json = new JsonObject();
        // Values are trimmed, so " AB12 " is saved as "AB12"; a blank field is saved as an empty
        // string rather than left out.
        json.addProperty(KEY_DOCUMENT, documentField.getText().toString().trim());
        json.addProperty(KEY_NUMBER, numberField.getText().toString().trim());
        return json;
    }
}
