/*
 * Builds the dialogs for acting on recordings: naming a just-finished recording, confirming
 * deletes, a per-recording action menu, registering a recording as a system sound, choosing sort
 * order and direction, renaming, and choosing the recordings folder. The dialogs share state kept
 * on the VoicerecApp object, such as selections, settings and the folder being browsed, and
 * afterwards ask the activity, cast to MainActivity, to reload and redraw. Naming and delete
 * confirmation call each other: cancelling the name prompt opens a mode 3 delete confirmation, and
 * cancelling that reopens the prompt. Dialogs that validate input replace the positive button's
 * listener after showing, so bad input leaves them open.
 */
package com.cyvania.voicerec;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import app.consent.AdConsentActivity;
import app.constants2.MiscStrings;
import app.recorder.RecordingListAdapter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds the activity and app object that the dialog methods work against; the naming and delete
 * dialogs create fresh instances to open each other.
 */
public class RecordingDialogs
{
    /**
     * Declared as AdConsentActivity but cast to MainActivity by most dialog methods, so it must be
     * a MainActivity for them to work.
     */
    AdConsentActivity context;
    /**
     * Shared application object carrying settings, the recording list, selections and helpers such
     * as toasts and pixel conversion.
     */
    VoicerecApp app;

    public RecordingDialogs(VoicerecApp app, AdConsentActivity context)
    {
        this.app = app;
        this.context = context;
    }

    // Tinted Dialog Divider
    public static void tintDivider(final AlertDialog dialog)
    {
        // Finds the divider by resource name in the package named by MiscStrings.androidName; when
        // that view can't be found, the resulting exception is swallowed and the dialog stays
        // untinted.
        try
        {
            // Looks up the divider by its resource name
            int dividerID = dialog.getContext().getResources().getIdentifier("titleDivider", "id", MiscStrings.androidName);
            View dividerView = dialog.getWindow().getDecorView().findViewById(dividerID);
            dividerView.setBackgroundColor(ContextCompat.getColor(dialog.getContext(), R.color.col_divider));
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Asks for a name for the recording that was just made, prefilled with its current title. OK
     * confirms the name, renaming the file when it changed, and calls onNewRecordingNamed;
     * cancelling instead offers to delete the recording. Any exception while building the dialog
     * is printed and no dialog appears.
     */
    public void showNewRecordingDialog()
    {
        try
        {
            // The cast must succeed for the listeners below, which call back into the activity and
            // its fragments.
            final MainActivity main = (MainActivity) context;
            androidx.appcompat.widget.AppCompatCheckBox chkAskMe;
            final AppCompatEditText etDialogRenameEdittext;

            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);

            etDialogRenameEdittext = new AppCompatEditText(context);
            chkAskMe = new androidx.appcompat.widget.AppCompatCheckBox(context);
            chkAskMe.setText(R.string.chk_ask_for_fn_dlg_rdr);
            chkAskMe.setPadding(0, app.dpToPx(4), 0, 0);

            // The path and title are fixed when the dialog opens; the OK handler compares the
            // typed text against this title.
            final String path = main.app.getLastRecordingFilename();
            final Recording rec = new Recording(path);
            final String oldNameWOPath = rec.getTitle();

            etDialogRenameEdittext.setId(0);
            layout.addView(etDialogRenameEdittext);
            etDialogRenameEdittext.setHint(R.string.dlg_rename_et_hint);
            etDialogRenameEdittext.setText(oldNameWOPath);
            layout.addView(chkAskMe);
            etDialogRenameEdittext.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            etDialogRenameEdittext.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            layout.setPadding(app.dpToPx(12), app.dpToPx(24), app.dpToPx(12), app.dpToPx(24));

            // This positive listener is only a placeholder; the real handler is attached in onShow
            // so the builder's automatic dismiss never runs for it.
            final AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle(R.string.mnu_name_recording)
                    .setView(layout)
                    .setPositiveButton(R.string.lbl_set_ok, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            // Just a place holder - do nothing
                        }
                    })
                    .setNegativeButton(R.string.lbl_set_cancel, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            dialog.cancel();
                        }
                    })
                    .create();

            // Override onShowListener to prevent auto-dismissal
            dialog.setOnShowListener(new DialogInterface.OnShowListener()
            {
                @Override
                public void onShow(DialogInterface dialogInterface)
                {
                    // Replacing the button's own click listener after the dialog is shown keeps it
                    // open on a clash, an empty name or a failed rename, so the user can correct
                    // the text.
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            File oldFile = new File(path);
                            String newNameWOPath = etDialogRenameEdittext.getText().toString();
                            // The folder and extension of the old file are kept and only the title
                            // changes; for example /r/Rec 5.m4a with "Talk" typed gives
                            // /r/Talk.m4a when getExtension yields m4a.
                            File newFile = new File(oldFile.getParent() + "/" + newNameWOPath + "." + rec.getExtension());

                            // An existing target only counts as a clash when it is a different
                            // file, so retyping the same name passes.
                            if (!newFile.getPath().equals(oldFile.getPath()) && newFile.exists())
                            {
                                app.showToast(R.string.toast_failed_file_already_exists);
                            }
                            else
                            {
                                // Empty text shows the hint as a toast and keeps the dialog open.
                                if (newNameWOPath.length() > 0)
                                {
                                    // renameTo is only tried when the name changed, so an
                                    // unchanged name goes straight to the checkbox and the
                                    // callback.
                                    if (!oldNameWOPath.equals(newNameWOPath) && !oldFile.renameTo(newFile))
                                    {
                                        app.showToast(R.string.toast_failed_cant_rename);
                                        return;
                                    }

                                    // Turning off the prompt updates the in-memory flag and the
                                    // stored preference, then rebuilds the settings screen from
                                    // XML so it shows the new value; failures there are ignored so
                                    // naming still completes.
                                    if (chkAskMe.isChecked())
                                    {
                                        app.settings.askForFilename = false;
                                        app.settings.putBooleanPref("AskForFilename", false);

                                        try
                                        {
                                            main.settingsFragment.setPreferenceScreen(null);
                                            main.settingsFragment.addPreferencesFromResource(R.xml.app_preferences);
                                            main.settingsFragment.setupPreferences();
                                        }
                                        catch (Exception e) {}
                                    }

                                    dialog.dismiss();
                                    // onNewRecordingNamed runs only after a non-empty,
                                    // non-clashing name that could be applied. Cancelling goes to
                                    // the delete confirmation instead.
                                    main.onNewRecordingNamed();
                                }
                                else
                                    app.showToast(R.string.dlg_rename_et_hint);
                            }
                        }
                    });
                }
            });

            // Any editor action from the keyboard, such as Done or Enter, runs the same checks as
            // pressing OK.
            etDialogRenameEdittext.setOnEditorActionListener(new TextView.OnEditorActionListener()
            {
                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
                {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                    return true;
                }
            });

            // Runs for the Cancel button as well as back or outside-touch cancellation, since the
            // negative button calls cancel.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    if (dialog != null)
                        dialog.dismiss();

                    // Re-reads the last recording's filename from the app rather than using the
                    // captured path; with no filename there is nothing to delete and the flow
                    // ends.
                    String lastRecordingFilename = app.getLastRecordingFilename();
                    if (lastRecordingFilename != null  &&  lastRecordingFilename.length() > 0) // Sanity Check
                    {
                        // Mode 3's Cancel reopens this dialog, so the user moves between the two
                        // until the recording is named or deleted.
                        new RecordingDialogs(main.app, main).showDeleteDialog(3, lastRecordingFilename);
                    }
                }
            });

            dialog.show();
            // Tinting runs after show, when the dialog's views exist.
            tintDivider(dialog);

            etDialogRenameEdittext.setSelection(0, oldNameWOPath.length()); // Select fname w/o path or extension

            // Asks for the keyboard to be shown whenever the dialog window gets focus.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Confirms and performs a delete. Mode 1 deletes the given file, mode 2 deletes every path in
     * app.selectedPaths and ignores filename, and mode 3 deletes the given just-made recording and
     * rolls back the recording counter. After a delete the selection set is cleared, recordings
     * are reloaded and the list is redrawn.
     */
    public void showDeleteDialog(final int mode, final String filename)
    {
        final MainActivity main = (MainActivity) context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(R.string.dlg_delete_title);

        switch (mode)
        {
            case 1: // Delete single file
                builder.setMessage(R.string.dlg_del_confirmation_one);
                break;
            case 2: // Delete multiple files
                // The count replaces the "#1" marker in the message, so with 3 selected paths it
                // reads 3; with one or none selected the single-file wording is used.
                if (main.app.selectedPaths.size() > 1) // Show no. of selected recordings
                    builder.setMessage( app.getStringById(R.string.dlg_del_confirmation_some).replaceAll("#1", "" + main.app.selectedPaths.size()) );
                else
                    builder.setMessage(R.string.dlg_del_confirmation_one); // Just show 'one', for 1
                break;
            case 3:
                builder.setMessage(R.string.dlg_del_confirmation_one);
                break;
            default:
                // Unknown modes show no dialog at all.
                return;
        }

        builder
                .setNegativeButton(R.string.lbl_set_cancel, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        // Only mode 3 reopens the name prompt; the other modes just close.
                        if (mode == 3) // Keep the new recording and ask for its name again
                        {
                            new RecordingDialogs(app, main).showNewRecordingDialog();
                        }
                        dialog.cancel();
                    }
                })
                .setPositiveButton(R.string.mnu_delete, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        // Set when the deleted file was the selected recording, so another one
                        // must be picked after the reload.
                        boolean needsSelectNewRecording = false;

                        if (mode == 1) // Delete single file
                        {
                            main.app.deleteRecording(filename);
                            if (filename.equals(app.selectedRecordingPath))
                                needsSelectNewRecording = true;
                        }
                        else if (mode == 3) // Delete last recording (cancelled creation)
                        {
                            main.app.deleteRecording(filename);
                            // Reset the incremented recording number, so the number can be reused
                            main.app.settings.putIntPref("LastRecordingNumber", --main.app.settings.lastRecordingNumber);
                            main.recorderFragment.refreshStatus();
                        }
                        else if (mode == 2) // Delete multiple files
                        {
                            File file;
                            // Each path is made absolute before deleting and before comparing it
                            // with the selected recording's path.
                            for (String selectedPath : app.selectedPaths)
                            {
                                file = new File(selectedPath);
                                app.deleteRecording(file.getAbsolutePath());
                                if (file.getAbsolutePath().equals(app.selectedRecordingPath))
                                    needsSelectNewRecording = true;
                            }
                        }

                        // Runs in all three modes, so any multi-selection is dropped after a
                        // delete, even a single-file one.
                        main.app.selectedPaths.clear();
                        main.app.loadRecordings();

                        if (needsSelectNewRecording)
                        {
                            // When no recordings are left nothing is selected, but
                            // refreshSelection and updateSelectedRecording still run.
                            if (main.app.recordings.size() > 0)
                                app.selectRecording(main.app.recordings.get(0).path);

                            app.refreshSelection();
                            main.updateSelectedRecording();
                        }

                        main.recordListFragment.refreshList(); // Redraw all Recordings
                        main.invalidateOptionsMenu();
                        dialog.cancel();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
        tintDivider(dialog);
    }

    /**
     * Lists actions for one recording; the click index follows the order of items: 0 share, 1
     * rename, 2 delete, 3 set as, 4 details. Reordering items means changing the index checks too.
     */
    public void showRecordingMenu(final Recording recording)
    {
        final CharSequence[] items =
                {
                        context.getString(R.string.mnu_share),
                        context.getString(R.string.mnu_rename),
                        context.getString(R.string.mnu_delete),
                        context.getString(R.string.mnu_set_as),
                        context.getString(R.string.mnu_details)
                };

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(recording.fileName)
                .setItems(items, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int item)
                    {
                        MainActivity main = (MainActivity) context;

                        if (item == 0) // Share
                        {
                            // Sharing uses the list-based call that multi-selection also uses,
                            // here with a one-entry list.
                            ArrayList<String> selectedRecordingsList = new ArrayList<String>();
                            selectedRecordingsList.add(recording.path);
                            main.app.shareRecordings(selectedRecordingsList, main);
                        }
                        else if (item == 1) // Rename
                        {
                            // Rename and delete need a plain file path; otherwise a failure toast
                            // is shown instead of the dialog.
                            if (app.isFilePath(recording.path))
                                showRenameDialog(recording.path);
                            else
                                app.showToast(R.string.toast_failed_cant_rename);

                        }
                        else if (item == 2) // Delete
                        {
                            if (app.isFilePath(recording.path))
                                showDeleteDialog(1, recording.path);
                            else
                                app.showToast(R.string.toast_failed_cant_rename);

                        }
                        else if (item == 3) // Set As
                        {
                            // The recording is parked on the app object because showSetAsDialog
                            // only acts while this field is set; requestSetAs continues the flow.
                            app.setAsRecording = recording;
                            main.requestSetAs();
                        }
                        else if (item == 4) // Details
                            main.app.showDetails(recording.path);
                    }
                })
                .create();

        dialog.show();
        tintDivider(dialog);
    }

    /**
     * Offers three system sound slots for a recording. It does nothing when app.setAsRecording is
     * null and clears that field once the dialog is shown, so each Set As request opens at most
     * one dialog. The chosen sound is built from the recording parameter, not the field.
     */
    public void showSetAsDialog(final Recording recording)
    {
        if (app.setAsRecording != null)
        {
            final CharSequence[] items =
                    {
                            context.getString(R.string.mnu_set_as_phone_ringtone),
                            context.getString(R.string.mnu_set_as_alam_sound),
                            context.getString(R.string.mnu_set_as_notification_sound)
                    };

            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle(app.getStringById(R.string.mnu_set_as))
                    .setItems(items, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int item)
                        {
                            Uri newUri = null;
                            // The entry is flagged as ringtone, alarm, notification and music at
                            // once, so the same entry fits whichever slot is picked.
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.MediaColumns.TITLE, recording.getTitle());
                            values.put(MediaStore.MediaColumns.DISPLAY_NAME, recording.getTitle());
                            values.put(MediaStore.MediaColumns.SIZE, recording.size);
                            values.put(MediaStore.MediaColumns.MIME_TYPE, app.getMimeType(recording.path));
                            values.put(MediaStore.Audio.Media.ARTIST, app.getStringById(R.string.voicerec));
                            values.put(MediaStore.Audio.Media.DURATION, Recording.getDuration(recording.path));
                            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                            values.put(MediaStore.Audio.Media.IS_ALARM, true);
                            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                            values.put(MediaStore.Audio.Media.IS_MUSIC, true);

                            // Above API level 29 a new MediaStore row is inserted and the file's
                            // bytes are copied into it through the content resolver.
                            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) // Different handling for Android 11+ (compared to older versions)
                            {
                                File srcFile = new File(recording.path);
                                newUri =context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);

                                try
                                {
                                    OutputStream outputStream = context.getContentResolver().openOutputStream(newUri);
                                    try
                                    {
                                        // The buffer is sized to the file's length, so the whole
                                        // recording is held in memory during the copy.
                                        byte[] byteData = new byte[(int) srcFile.length()];
                                        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(srcFile));
                                        bis.read(byteData, 0, byteData.length);
                                        bis.close();

                                        outputStream.write(byteData);
                                        outputStream.close();
                                        outputStream.flush();
                                    }
                                    finally
                                    {
                                        if (outputStream != null)
                                            outputStream.close();
                                    }
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                    // A failed copy clears the URI so the failure toast below is
                                    // shown and no sound is set.
                                    newUri = null;
                                }
                            }
                            else // For Android 10 and older
                            {
                                // Up to API level 29 the row points at the recording's own path
                                // through the DATA column instead of holding a copy.
                                values.put(MediaStore.MediaColumns.DATA, recording.path);

                                // The content URI is chosen from the path, so the row lands on the
                                // volume that holds the file.
                                Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(recording.path);
                                File oldFile = new File(recording.path);
                                // The file is moved to its path plus "_safe", for example /r/a.m4a
                                // to /r/a.m4a_safe, while any existing row for /r/a.m4a is
                                // deleted, then moved back before the fresh row is inserted.
                                File newFile = new File(recording.path + "_safe");

                                // Rename to keep the file safe when the entry is deleted
                                oldFile.renameTo(newFile);

                                // Delete matching entry from MediaStore
                                app.getContentResolver().delete(contentUri, "_data=?", new String[] { recording.path });

                                // Rename the file back to it's original location
                                newFile.renameTo(oldFile);

                                // Insert the entry into the MediaStore as a ringtone
                                newUri = app.getContentResolver().insert(contentUri, values);
                            }

                            MainActivity main = (MainActivity) context;
                            // A failed insert or copy sets no sound and says so.
                            if (newUri == null)
                                app.showToast(R.string.toast_failed_set_as);
                            else if (item == 0) // Phone ringtone
                            {
                                // Sets the system default for the chosen type to the new entry,
                                // then confirms with a message dialog; indexes follow items, so 1
                                // is alarm and 2 notification.
                                RingtoneManager.setActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE, newUri);
                                app.showMessageDialog(app.getStringById(R.string.msg_set_as_phone_ringtone), main);
                            }
                            else if (item == 1) // Alarm Sound
                            {
                                RingtoneManager.setActualDefaultRingtoneUri(main, RingtoneManager.TYPE_ALARM, newUri);
                                app.showMessageDialog(app.getStringById(R.string.msg_set_as_alarm_sound), main);
                            }
                            else if (item == 2) // Notification sound
                            {
                                RingtoneManager.setActualDefaultRingtoneUri(main, RingtoneManager.TYPE_NOTIFICATION, newUri);
                                app.showMessageDialog(app.getStringById(R.string.msg_set_as_notification_sound), main);
                            }
                        }
                    }).create();

            dialog.show();
            tintDivider(dialog);

            // Cleared right after showing, before any choice; the click handler uses the recording
            // parameter, so this doesn't affect it.
            app.setAsRecording = null;
        }
    }

    /**
     * Lets the user pick a sort field and direction in one step: the list sets the field, and the
     * button pressed sets the direction, Asc storing 0 and Desc storing 1. Settings are saved,
     * then recordings are reloaded and redrawn.
     */
    public void showSortDialog()
    {
        final MainActivity main = (MainActivity) context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(R.string.mnu_sort_by);

        final CharSequence[] items =
                {
                        context.getString(R.string.lbl_sort_by_filename),
                        context.getString(R.string.lbl_sort_by_creation_date),
                        context.getString(R.string.lbl_sort_by_modification_date),
                        context.getString(R.string.lbl_sort_by_size)
                };

        // Pre-checks the current sort order; a list click itself changes nothing.
        builder.setSingleChoiceItems(items, app.settings.getSortOrder(), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int item)
            {
                // The selection is read when a button is pressed
            }
        });

        builder.setPositiveButton(R.string.lbl_set_asc, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                // Positions 1 to 3 are stored as they are; anything else, including -1 when
                // nothing is checked, falls back to 0.
                int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();

                if (selectedPosition == 1)
                    app.settings.sortOrder = 1;
                else if (selectedPosition == 2)
                    app.settings.sortOrder = 2;
                else if (selectedPosition == 3)
                    app.settings.sortOrder = 3;
                else
                    app.settings.sortOrder = 0;

                // 0 marks ascending; the onShow handler below reads it back to highlight the Asc
                // button.
                app.settings.sortDirection = 0;
                app.settings.saveSettings();
                main.app.loadRecordings();

                main.recordListFragment.refreshList(); // Redraw all data

                dialog.cancel();
            }
        })
                .setNegativeButton(R.string.lbl_set_desc, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();

                        if (selectedPosition == 1)
                            app.settings.sortOrder = 1;
                        else if (selectedPosition == 2)
                            app.settings.sortOrder = 2;
                        else if (selectedPosition == 3)
                            app.settings.sortOrder = 3;
                        else
                            app.settings.sortOrder = 0;

                        // 1 marks descending, which highlights the Desc button next time.
                        app.settings.sortDirection = 1;
                        app.settings.saveSettings();
                        main.app.loadRecordings();

                        main.recordListFragment.refreshList(); // Redraw all data

                        dialog.cancel();
                    }
                });

        final AlertDialog dialog = builder.create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialogInterface)
            {
                Drawable drawableUp = ContextCompat.getDrawable(app, R.drawable.ic_arrow_drop_up_gray_24dp);
                // Each arrow sits left of the button text, shifted left by a tenth of its width: a
                // 24 px wide icon gets bounds from -2 to 21, since (int) 2.4 is 2 and (int) 21.6
                // is 21.
                drawableUp.setBounds(-(int)(drawableUp.getIntrinsicWidth() * 0.1), 0, (int)(drawableUp.getIntrinsicWidth() * 0.9), drawableUp.getIntrinsicHeight());

                Drawable drawableUpHl = ContextCompat.getDrawable(app, R.drawable.ic_arrow_drop_up_black_24dp);
                drawableUpHl.setBounds(-(int)(drawableUpHl.getIntrinsicWidth() * 0.1), 0, (int)(drawableUpHl.getIntrinsicWidth() * 0.9), drawableUpHl.getIntrinsicHeight());

                Drawable drawableDown = ContextCompat.getDrawable(app, R.drawable.ic_arrow_drop_down_gray_24dp);
                drawableDown.setBounds(-(int)(drawableDown.getIntrinsicWidth() * 0.1), 0, (int)(drawableDown.getIntrinsicWidth() * 0.9), drawableDown.getIntrinsicHeight());

                Drawable drawableDownHl = ContextCompat.getDrawable(app, R.drawable.ic_arrow_drop_down_black_24dp);
                drawableDownHl.setBounds(-(int)(drawableDownHl.getIntrinsicWidth() * 0.1), 0, (int)(drawableDownHl.getIntrinsicWidth() * 0.9), drawableDownHl.getIntrinsicHeight());

                // The buttons are fetched in onShow, once the dialog has built them.
                final TextView btnDesc = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                btnDesc.setCompoundDrawables(drawableDown, null, null, null);
                final TextView btnAsc = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                btnAsc.setCompoundDrawables(drawableUp, null, null, null);

                // The button matching the stored direction gets the col_divider color and the
                // highlighted arrow; the other gets col_divider_lt and keeps its plain arrow.
                if (app.settings.sortDirection == 0)
                {
                    btnAsc.setTextColor(app.getColorCompat(R.color.col_divider));
                    btnDesc.setTextColor(app.getColorCompat(R.color.col_divider_lt));
                    btnAsc.setCompoundDrawables(drawableUpHl, null, null, null);
                }
                else
                {
                    btnDesc.setTextColor(app.getColorCompat(R.color.col_divider));
                    btnAsc.setTextColor(app.getColorCompat(R.color.col_divider_lt));
                    btnDesc.setCompoundDrawables(drawableDownHl, null, null, null);
                }
            }
        });

        dialog.show();
        tintDivider(dialog);
    }

    /**
     * Renames an existing recording's file, keeping its folder and extension, with the same checks
     * as the naming dialog. After a rename the selection follows the file if it was selected, and
     * the list is reloaded and redrawn; Cancel only closes.
     */
    public void showRenameDialog(final String path)
    {
        LinearLayout layout = new LinearLayout(context);
        final AppCompatEditText etDialogRenameEdittext = new AppCompatEditText(context);
        final Recording rec = new Recording(path);
        final String oldNameWOPath = rec.getTitle();
        final MainActivity main = (MainActivity) context;

        etDialogRenameEdittext.setId(0);
        layout.addView(etDialogRenameEdittext);
        etDialogRenameEdittext.setHint(R.string.dlg_rename_et_hint);
        etDialogRenameEdittext.setText(oldNameWOPath);
        etDialogRenameEdittext.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        etDialogRenameEdittext.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        layout.setPadding(app.dpToPx(12), app.dpToPx(24), app.dpToPx(12), app.dpToPx(24));

        // Same placeholder pattern as the naming dialog: the real positive handler is attached in
        // onShow so invalid input leaves the dialog open.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.mnu_rename_title)
                .setView(layout)
                .setPositiveButton(R.string.mnu_rename, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        // Just a place holder - do nothing
                    }
                })
                .setNegativeButton(R.string.lbl_set_cancel, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        dialog.cancel();
                    }
                }).create();

        // Override onShowListener to prevent auto-dismissal
        dialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialogInterface)
            {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        File oldFile = new File(path);
                        String newNameWOPath = etDialogRenameEdittext.getText().toString();
                        // For example /r/Memo.m4a renamed to "Call" becomes /r/Call.m4a when
                        // getExtension yields m4a.
                        File newFile = new File(oldFile.getParent() + "/" + newNameWOPath + "." + rec.getExtension());

                        if (!newFile.getPath().equals(oldFile.getPath()) && newFile.exists())
                        {
                            app.showToast(R.string.toast_failed_file_already_exists);
                        }
                        else
                        {
                            if (newNameWOPath.length() > 0)
                            {
                                // An unchanged name skips renameTo but still reloads the list and
                                // closes.
                                if (!oldNameWOPath.equals(newNameWOPath) && !oldFile.renameTo(newFile))
                                {
                                    app.showToast(R.string.toast_failed_cant_rename);
                                    return;
                                }

                                // Keeps the selection on the renamed file by selecting it again
                                // under its new path.
                                if (oldFile.getPath().equals(app.selectedRecordingPath)) // Rename last selected recording
                                {
                                    app.selectRecording(newFile.getPath());
                                    main.updateSelectedRecording();
                                }

                                main.app.loadRecordings();
                                main.recordListFragment.refreshList(); // Redraw all data

                                dialog.dismiss();
                            }
                            else
                                app.showToast(R.string.dlg_rename_et_hint);
                        }
                    }
                });
            }
        });

        // Pressing Done or Enter on the keyboard runs the OK checks.
        etDialogRenameEdittext.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
            {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                return true;
            }
        });

        dialog.show();
        tintDivider(dialog);

        etDialogRenameEdittext.setSelection(0, oldNameWOPath.length()); // Select fname w/o path or extension

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Browses folders starting at the saved recordings folder, with folder creation, a reset to
     * the default folder, and a Change button that adopts the browsed folder and moves the loaded
     * recordings there. The current browse path lives in app.browserFolder; each move calls
     * loadFolders and then notifies the adapter. Cancel closes without saving.
     */
    public void showFolderBrowser()
    {
        AppCompatEditText etDialogNewFoldername;

        // The browse position restarts at the saved folder each time, not where a previous browse
        // ended.
        app.browserFolder = app.settings.recordingsFolder;
        app.loadFolders();

        View viewContent = context.getLayoutInflater().inflate(R.layout.layout_dialog_folder_browser, null);
        final MainActivity main = (MainActivity) context;

        final ImageButton btnDialogFolderbrowserCancel = viewContent.findViewById(R.id.btnDialogFolderbrowserCancel);
        final ImageButton btnDialogFolderbrowserNew = viewContent.findViewById(R.id.btnDialogFolderbrowserNew);
        final ImageButton btnDialogFolderbrowserCreate = viewContent.findViewById(R.id.btnDialogFolderbrowserCreate);
        etDialogNewFoldername = viewContent.findViewById(R.id.etDialogNewFoldername);

        final TextView tvDialogFolderbrowser = viewContent.findViewById(R.id.tvDialogFolderbrowser);
        tvDialogFolderbrowser.setText(app.browserFolder);
        final ListView lvDialogFolderbrowser = viewContent.findViewById(R.id.lvDialogFolderbrowser);

        // The adapter is refreshed with notifyDataSetChanged after each loadFolders call below.
        final RecordingListAdapter adapter = new RecordingListAdapter(main);
        lvDialogFolderbrowser.setAdapter(adapter);

        lvDialogFolderbrowser.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
            {
                // Positions in folderItems line up with the adapter rows. The ".." entry goes up
                // one level.
                String folderName = main.app.folderItems.get(position);

                if (folderName.equals(".."))
                {
                    app.browseUp();
                }
                else
                {
                    // At the root the separator is not doubled: "/" with "sdcard" gives "/sdcard",
                    // while "/sdcard" with "Music" gives "/sdcard/Music".
                    if (app.browserFolder.equals("/"))
                        app.browserFolder = "/" + folderName;
                    else
                        app.browserFolder = app.browserFolder + "/" + folderName;
                }

                app.loadFolders();

                adapter.notifyDataSetChanged();
                // Jumps back to the top of the new folder's list.
                lvDialogFolderbrowser.smoothScrollToPosition(0);

                tvDialogFolderbrowser.setText(app.browserFolder);
            }

        });

        // Hides the name field again and restores the New button, discarding any typed name.
        btnDialogFolderbrowserCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                btnDialogFolderbrowserNew.setVisibility(View.VISIBLE);
                btnDialogFolderbrowserCancel.setVisibility(View.GONE);
                btnDialogFolderbrowserCreate.setVisibility(View.GONE);
                etDialogNewFoldername.setVisibility(View.INVISIBLE);
                etDialogNewFoldername.setText("");
            }
        });

        // Swaps the New button for Cancel and Create and shows an empty, focused name field.
        btnDialogFolderbrowserNew.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                btnDialogFolderbrowserNew.setVisibility(View.GONE);
                btnDialogFolderbrowserCancel.setVisibility(View.VISIBLE);
                btnDialogFolderbrowserCreate.setVisibility(View.VISIBLE);
                etDialogNewFoldername.setVisibility(View.VISIBLE);
                etDialogNewFoldername.setText("");
                etDialogNewFoldername.requestFocus();
            }
        });

        // Creates the typed folder inside the current one, including any missing parents, moves
        // the browser into it, then hides the name field again.
        btnDialogFolderbrowserCreate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String newFoldername = etDialogNewFoldername.getText().toString();
                new File(app.browserFolder + "/" + newFoldername).mkdirs();
                app.browserFolder = app.browserFolder + "/" + newFoldername;
                tvDialogFolderbrowser.setText(app.browserFolder);
                app.loadFolders();
                adapter.notifyDataSetChanged();

                btnDialogFolderbrowserNew.setVisibility(View.VISIBLE);
                btnDialogFolderbrowserCancel.setVisibility(View.GONE);
                btnDialogFolderbrowserCreate.setVisibility(View.GONE);
                etDialogNewFoldername.setVisibility(View.INVISIBLE);
                etDialogNewFoldername.setText("");
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(viewContent);
        builder.setTitle(R.string.lbl_dialog_title_select_folder);
        builder
                .setNegativeButton(R.string.lbl_set_cancel, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        dialog.dismiss();
                    }
                })
                .setNeutralButton(R.string.btn_reset, null)
                .setPositiveButton(R.string.lbl_change, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        // Just a place holder - do nothing
                    }
                });

        AlertDialog dialog = builder.show(); // Necessary for functional buttons & dialog-show

        // Override new onClick method for BUTTON_NEUTRAL (since it would otherwise dismiss the dialog)
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only the browse position is reset; nothing is saved until Change is pressed.
                app.browserFolder = app.settings.getDefaultRecordingsFolder();
                app.loadFolders();
                adapter.notifyDataSetChanged();
                tvDialogFolderbrowser.setText(app.browserFolder);
            }
        });

        // Override new onClick method for BUTTON_POSITIVE (since it would otherwise dismiss the dialog)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The old folder is kept to rewrite the paths of the loaded recordings below.
                String recordingsFolderOld = app.settings.recordingsFolder;
                File newRecordingsDir = new File(app.browserFolder);

                // The chosen folder must be a directory that can be read, written and entered;
                // otherwise a toast is shown and the dialog stays open.
                if (newRecordingsDir.isDirectory() && newRecordingsDir.canRead() && newRecordingsDir.canWrite() && newRecordingsDir.canExecute())
                {
                    app.settings.recordingsFolder = app.browserFolder;
                    app.settings.saveSettings();

                    // Tells the settings screen about the new folder.
                    main.settingsFragment.updateRecordingsFolder();

                    // The dialog closes before the files are moved.
                    dialog.dismiss();

                    try
                    {
                        Recording rec;
                        File oldFile, newFile;
                        // Walks the recordings loaded from the old folder and moves each file to
                        // the matching path in the new one.
                        for (int i = 0; i < app.recordings.size(); i++)
                        {
                            rec = app.recordings.get(i);
                            oldFile = new File(rec.path);
                            // Each path has the first match of the old folder swapped for the new
                            // one. For example, /a/Rec/x.m4a with old /a/Rec and new /b becomes
                            // /b/x.m4a. Both folders are taken literally, not as regular
                            // expressions.
                            newFile = new File(rec.path.replaceFirst(Pattern.quote(recordingsFolderOld), Matcher.quoteReplacement(app.settings.recordingsFolder)));
                            oldFile.renameTo(newFile);
                        }

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    try
                    {
                        // Reloads from the new folder, refreshes the selection and the list, then
                        // selects the last recording when its filename is non-empty. Errors here
                        // are printed and the dialog is already closed.
                        app.loadRecordings();
                        app.refreshSelection();
                        main.updateSelectedRecording();
                        main.recordListFragment.refreshList();

                        String lastRecordingFilename = app.getLastRecordingFilename();
                        if (lastRecordingFilename != null  &&  lastRecordingFilename.length() > 0) // Sanity Check
                            app.selectRecording(lastRecordingFilename);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                    app.showToast(R.string.toast_failed_recordings_folder_select);
            }
        });

        // Tinted after show, once the divider view exists.
        tintDivider(dialog);
    }

}
