/*
 * Adds a blocked contact or edits one in the shared list, choosing between the two by whether the
 * launching intent carries extras. onCreate wires the buttons and, in edit mode, fills the fields
 * from the list entry at the passed position. The contact picker fills the same fields through
 * onActivityResult. Saving validates both fields, then updates or appends to the shared list. It
 * writes the whole list as JSON to preferences and finishes with RESULT_OK.
 */
package com.talrono.callblocker;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fentalix.app.blocker.call.R;
import com.talrono.callblocker.data.Contact;

import java.lang.reflect.Type;
import java.util.List;

public class EditActivity extends ActionBarActivity {
    private static final String URL_MORE_APPS = "https://play.google.com/store/apps/developer?id=Sample+Studio";
    boolean isEdit = false;
    /**
     * Sentinel -5 means no position; onCreate fills the fields only when the parsed position
     * differs from it.
     */
    int position = -5;
    Button btnClear = null;
    Button btnBack = null;
    Button btnSave = null;
    ImageButton browserPhone = null;
    EditText editPhone = null;
    EditText editName = null;
    /**
     * Request code matched in onActivityResult to recognise the contact picker's reply.
     */
    private final int PICK_CONTACT = 1;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        this.btnClear = (Button) findViewById(R.id.btnclear);
        this.btnBack = (Button) findViewById(R.id.btnBack);
        this.btnSave = (Button) findViewById(R.id.btnSave);
        this.browserPhone = (ImageButton) findViewById(R.id.add_contact);
        this.editPhone = (EditText) findViewById(R.id.phone);
        this.editName = (EditText) findViewById(R.id.name);
        this.btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditActivity.this.editPhone.setText("");
                EditActivity.this.editName.setText("");
            }
        });
        this.btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back opens a fresh MainActivity instead of finishing, and sets no result.
                Intent i = new Intent(EditActivity.this, MainActivity.class);
                EditActivity.this.startActivity(i);
            }
        });
        this.browserPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system contact picker; the chosen contact's URI arrives in
                // onActivityResult.
                Intent intent = new Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI);
                EditActivity.this.startActivityForResult(intent, PICK_CONTACT);
            }
        });
        this.btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Phone is checked before name, so with both fields empty only the phone error is
                // shown.
                if (EditActivity.this.editPhone.getText().length() == 0 || EditActivity.this.editPhone.getText() == null) {
                    EditActivity.this.showDialogError("Phone is empty!");
                } else if (EditActivity.this.editName.getText().length() == 0 || EditActivity.this.editName.getText() == null) {
                    EditActivity.this.showDialogError("Name is empty!");
                } else {
                    Contact tmpContact = new Contact(EditActivity.this.editPhone.getText().toString(), EditActivity.this.editName.getText().toString());
                    // Edit mode changes the stored Contact object in place at the given index,
                    // without a duplicate check.
                    if (EditActivity.this.isEdit) {
                        Singleton.getInstance(EditActivity.this);
                        Contact newEditContact = Singleton.getList().get(EditActivity.this.position);
                        newEditContact.setName(EditActivity.this.editName.getText().toString());
                        newEditContact.setPhone(EditActivity.this.editPhone.getText().toString());
                    } else {
                        Singleton.getInstance(EditActivity.this);
                        // Adding appends directly to an empty list. Otherwise a contact that
                        // checkInList finds already present is skipped without notice, yet the
                        // list is still saved and the screen still closes.
                        if (Singleton.getList() == null || Singleton.getList().size() <= 0) {
                            Singleton.getInstance(EditActivity.this);
                            Singleton.getList().add(tmpContact);
                        } else if (!tmpContact.checkInList(Singleton.getList())) {
                            Singleton.getInstance(EditActivity.this);
                            Singleton.getList().add(tmpContact);
                        }
                    }
                    Gson writing_contacts = new Gson();
                    // TypeToken keeps the List<Contact> generic type for Gson.
                    Type listT = new TypeToken<List<Contact>>() {
                    }.getType();
                    Singleton.getInstance(EditActivity.this);
                    String listContactsJsonUpdate = writing_contacts.toJson(Singleton.getList(), listT);
                    // Each save replaces the whole serialized list under
                    // list_contacts/global_list_contacts.
                    SharedPreferences WriteContactsPreferences = EditActivity.this.getSharedPreferences("list_contacts", MODE_PRIVATE);
                    SharedPreferences.Editor editor = WriteContactsPreferences.edit();
                    editor.putString("global_list_contacts", listContactsJsonUpdate);
                    editor.commit();
                    // RESULT_OK tells a caller that used startActivityForResult that the save step
                    // ran.
                    EditActivity.this.setResult(RESULT_OK);
                    EditActivity.this.finish();
                }
            }
        });
        Bundle extras = getIntent().getExtras();
        // Any extras switch to edit mode; the index arrives as a string under "edit_postion" and
        // is parsed to an int.
        if (extras != null) {
            this.isEdit = true;
            this.position = Integer.parseInt(extras.getString("edit_postion", null));
            if (this.position != -5) {
                this.btnSave.setText("Update contact");
                this.btnBack.setText("Cancel");
                Singleton.getInstance(this);
                // Fills both fields from the list entry the caller selected.
                this.editName.setText(Singleton.getList().get(this.position).getName());
                Singleton.getInstance(this);
                this.editPhone.setText(Singleton.getList().get(this.position).getPhone());
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the more-apps item is handled here; every item still goes on to the superclass.
        if (item.getItemId() == R.id.action_more_apps) {
            openURLMoreApps();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode) {
            case PICK_CONTACT:
                if (resultCode == RESULT_OK) {
                    // Resolves the picked contact's _id, then queries the Data table for its phone
                    // rows (mimetype phone_v2); projection column 1 is data1, the number itself.
                    Uri contactData = data.getData();
                    Cursor c = getContentResolver().query(contactData, null, null, null, null);
                    if (c.moveToFirst()) {
                        String id = c.getString(c.getColumnIndex("_id"));
                        Cursor phones = getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]{"_id", "data1", "data2", "data3"}, "contact_id=? AND mimetype='vnd.android.cursor.item/phone_v2'", new String[]{id}, null);
                        phones.moveToFirst();
                        if (phones != null) {
                            try {
                                // With no phone rows the cursor has no current row, so getString
                                // throws and the catch clears the phone field.
                                String cNumber = phones.getString(1);
                                this.editPhone.setText(String.valueOf(cNumber));
                            } catch (Exception e) {
                                this.editPhone.setText("");
                            }
                            phones.close();
                        }
                        String name = c.getString(c.getColumnIndexOrThrow("display_name"));
                        c.close();
                        // An empty display name leaves the name field unchanged; the inner break
                        // leaves the switch early, like the outer one.
                        if (!"".equals(name)) {
                            this.editName.setText(name);
                            break;
                        }
                    } else {
                        // The picker returned a URI with no row, so the cursor is only closed.
                        c.close();
                    }
                }
                break;
        }
    }

    /**
     * Hands the developer-page address to any app that handles ACTION_VIEW.
     */
    private void openURLMoreApps() {
        Intent i = new Intent("android.intent.action.VIEW");
        i.setData(Uri.parse(URL_MORE_APPS));
        startActivity(i);
    }

    private void showDialogError(String message) {
        // Modal error with a single Ok button that only dismisses it; the typed input stays for
        // correction.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Please check your input");
        builder.setMessage(message);
        builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
