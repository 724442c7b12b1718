/*
 * Builds and shows this activity's AlertDialogs: a remove-ads offer, the sort-order picker, naming
 * a just-made recording, renaming, delete confirmation, a per-recording action menu, a set-as menu
 * and a folder picker. Each method builds its own dialog. It reads and writes the shared
 * VoicerecApp (settings in setts, the selection set, the player path) and casts the held activity
 * to MainActivity so it can refresh fragments after a change. Dialogs that must stay open when a
 * check fails replace the positive button's click listener after the dialog is shown. The naming
 * dialog and the delete confirmation open each other on cancel, and
 * MODE_DELETE_FROM_NEW_RECORDING_DIALOG marks that path.
 */
package com.cyvania.voicerec;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvania.kernel.SaActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Holds the app and activity given to the constructor. Every method except setDivider uses both,
 * and most cast the activity to MainActivity, so callers must pass a MainActivity.
 */
public class VoicerecDialog {
    /**
     * Shared application state: settings (setts), the selected-recordings set, the player's
     * current path and the folder-browsing state used by setFolder.
     */
    VoicerecApp app;
    SaActivity actActual;

    /**
     * Modes for getDeleteConfirmation. They pick the message and what Delete removes;
     * getDeleteConfirmation returns without showing anything for any other value.
     */
    public static final int MODE_DELETE_FROM_MENU = 1;
    public static final int MODE_DELETE_FROM_ACTION_MODE = 2;
    public static final int MODE_DELETE_FROM_NEW_RECORDING_DIALOG = 3;

    /**
     * Looks up the platform's "titleDivider" view by resource name and paints it red. If the id or
     * the view isn't found, the thrown exception is swallowed and the dialog is left as it is.
     * Every caller here runs it after show().
     */
    public static void setDivider(AlertDialog dialog) {
        try {
            int titleDividerId = dialog.getContext().getResources().getIdentifier("titleDivider", "id", "android");
            View titleDivider = dialog.getWindow().getDecorView().findViewById(titleDividerId);
            titleDivider.setBackgroundColor(ContextCompat.getColor(dialog.getContext(), R.color.Red));
        } catch (Exception ex) {}
    }

    /**
     * Offers ad removal: the positive button starts the purchase on MainActivity and the negative
     * one only cancels.
     */
    public void getRemoveAdsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(actActual);
        builder.setTitle(R.string.pays_remove_ads_q);
        builder.setMessage(R.string.pays_remove_ads_info);

        builder.setNegativeButton(R.string.maybe_later, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        }).setPositiveButton(R.string.pays_remove_ads, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                MainActivity actMain = (MainActivity) actActual;
                actMain.buyRemoveAds();
                dialog.cancel();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
        setDivider(dialog);
    }

    /**
     * Lets the user pick a sort key from a radio list. The button pressed sets the direction:
     * Ascending stores iSortDir 0 and Descending stores 1.
     */
    public void getSortDialog() {
        final MainActivity actMainFinal = (MainActivity) actActual;

        AlertDialog.Builder builder = new AlertDialog.Builder(actActual);
        builder.setTitle(R.string.sort_recs_by);

        CharSequence[] cs = new CharSequence[] {
            actActual.getString(R.string.date),
            actActual.getString(R.string.name),
            actActual.getString(R.string.size),
            actActual.getString(R.string.duration)
        };
        // Pre-checks the radio item for the current saved sort key.
        int iCheckedItem = app.setts.getSortOrderPos();

        // The click only moves the radio check; the chosen key is read back from the ListView when
        // a button is pressed.
        builder.setSingleChoiceItems(cs, iCheckedItem, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.setPositiveButton(R.string.ascending, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                ListView lw = ((AlertDialog) dialog).getListView();
                // getCheckedItemPosition gives -1 when nothing is checked, and the default case
                // maps that to 0. Example: the user checks Size (position 2) and presses
                // Descending, which stores iSortOrder 2 and iSortDir 1.
                int iSelPos = lw.getCheckedItemPosition();

                // Positions 1 to 3 are stored as the same number; position 0 and -1 both become 0,
                // the Date entry.
                switch (iSelPos) {
                    case 1:
                        app.setts.iSortOrder = 1;
                        break;
                    case 2:
                        app.setts.iSortOrder = 2;
                        break;
                    case 3:
                        app.setts.iSortOrder = 3;
                        break;
                    default:
                        app.setts.iSortOrder = 0;
                        break;
                }
                // 0 = ascending
                app.setts.iSortDir = 0;
                // Saves the settings first, then rebuilds the recordings list and the player
                // fragment.
                app.setts.saveSetts();

                actMainFinal.app.refreshRecordingsList();
                actMainFinal.fragPlayer.refreshFragment();
                dialog.cancel();
            }
        }).setNegativeButton(R.string.descending, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Same mapping as the Ascending handler; only the stored direction differs.
                ListView lw = ((AlertDialog) dialog).getListView();
                int iSelPos = lw.getCheckedItemPosition();

                switch (iSelPos) {
                    case 1:
                        app.setts.iSortOrder = 1;
                        break;
                    case 2:
                        app.setts.iSortOrder = 2;
                        break;
                    case 3:
                        app.setts.iSortOrder = 3;
                        break;
                    default:
                        app.setts.iSortOrder = 0;
                        break;
                }
                // 1 = descending
                app.setts.iSortDir = 1;
                app.setts.saveSetts();

                actMainFinal.app.refreshRecordingsList();
                actMainFinal.fragPlayer.refreshFragment();
                dialog.cancel();
            }
        });

        final AlertDialog dialog = builder.create();

        // The dialog's buttons exist only once it is shown, so the icons and colors are applied in
        // onShow rather than on the builder.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Drawable drawableAsc = ContextCompat.getDrawable(app, R.drawable.ic_asc);
                // setCompoundDrawables draws nothing useful without bounds. These bounds keep the
                // icon's full width and height but shift it right by a fifth of its width: a 40 px
                // wide icon gets left 8 and right 48.
                drawableAsc.setBounds((int) (drawableAsc.getIntrinsicWidth() * 0.2), 0, (int) (drawableAsc.getIntrinsicWidth() * 1.2), drawableAsc.getIntrinsicHeight());

                Drawable drawableDesc = ContextCompat.getDrawable(app, R.drawable.ic_desc);
                drawableDesc.setBounds((int) (drawableDesc.getIntrinsicWidth() * 0.2), 0, (int) (drawableDesc.getIntrinsicWidth() * 1.2), drawableDesc.getIntrinsicHeight());

                Button btnDesc = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                btnDesc.setCompoundDrawables(drawableDesc, null, null, null);

                Button btnAsc = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                btnAsc.setCompoundDrawables(drawableAsc, null, null, null);

                // Shows the saved direction in red and the other button in grey, so the current
                // choice is visible when the dialog opens.
                if (app.setts.iSortDir == 0) {
                    btnAsc.setTextColor(app.getResColor(R.color.Red));
                    btnDesc.setTextColor(app.getResColor(R.color.grey_txt_sort));
                } else {
                    btnDesc.setTextColor(app.getResColor(R.color.Red));
                    btnAsc.setTextColor(app.getResColor(R.color.grey_txt_sort));
                }
            }
        });

        dialog.show();
        setDivider(dialog);
    }

    /**
     * Asks for a name for the latest recording and renames its file, keeping its extension. A
     * "don't show again" box can turn this prompt off. Cancelling leads to a delete confirmation
     * for that recording. Any exception while building the dialog is printed and nothing is shown.
     */
    public void askForRecordingName() {
        try {
            final MainActivity actMain = (MainActivity) actActual;

            LinearLayout linlay = new LinearLayout(actActual);
            linlay.setOrientation(LinearLayout.VERTICAL);

            final AppCompatEditText input = new AppCompatEditText(actActual);
            final AppCompatCheckBox check = new AppCompatCheckBox(actActual);
            check.setText(R.string.dont_show_again);
            check.setPadding(0, app.getPx(4), 0, 0);

            // The path of the latest recording; its current name pre-fills the field and is used
            // to detect an unchanged name.
            final String path = actMain.app.getLastRecordingPath();
            final Recording r = new Recording(path);
            final String strActualName = r.getName();
            input.setId(0);
            linlay.addView(input);
            input.setHint(R.string.enter_new_name);
            input.setText(strActualName);
            linlay.addView(check);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            input.setLayoutParams(lp);
            input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

            linlay.setPadding(app.getPx(12), app.getPx(24), app.getPx(12), app.getPx(24));
            // The positive listener here is empty. The real handler is attached to the button in
            // onShow as a View.OnClickListener, which does not dismiss the dialog, so an error
            // message leaves it open for another try.
            final AlertDialog dlg = new AlertDialog.Builder(actActual)
                    .setTitle(R.string.recording_name)
                    .setView(linlay)
                    .setPositiveButton(R.string.create, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {

                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            d.cancel();
                        }
                    })
                    .create();

            dlg.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(final DialogInterface dialog) {
                    Button b = dlg.getButton(AlertDialog.BUTTON_POSITIVE);
                    b.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            File fActual = new File(path);
                            String strNewName = input.getText().toString();
                            // Builds the target from the old folder, the typed name and the old
                            // extension: "/rec/Rec 1.ext" renamed to "Talk" gives "/rec/Talk.ext".
                            File fNew = new File(fActual.getParent() + "/" + strNewName + "." + r.getFileExt());

                            // The existence test is skipped when the target is the same path, so
                            // keeping the name unchanged does not report "file already exists".
                            if (!fNew.getPath().equals(fActual.getPath())) {
                                if (fNew.exists()) {
                                    app.advise(R.string.file_already_exists);
                                    return;
                                }
                            }

                            // An empty name shows a hint and keeps the dialog open.
                            if (strNewName.length() > 0) {
                                // renameTo is skipped when the name is unchanged. A failed rename
                                // stops here; otherwise the steps below run.
                                if (!strActualName.equals(strNewName) && !fActual.renameTo(fNew)) {
                                    app.advise(R.string.toast_failed_cant_rename);
                                    return;
                                }

                                // Turns the prompt off, saves the flag and rebuilds the settings
                                // screen's preferences so the change appears there. A failure
                                // while rebuilding the screen is ignored.
                                if (check.isChecked()) {
                                    app.setts.bAskForFilename = false;
                                    app.setts.save("AskForFilename", app.setts.bAskForFilename);
                                    try {
                                        actMain.fragSettings.setPreferenceScreen(null);
                                        actMain.fragSettings.addPreferencesFromResource(R.xml.settings);
                                        actMain.fragSettings.postCreate();
                                    } catch (Exception ex) {}
                                }

                                // Refreshes the list, resets the player state and redraws the
                                // panel and player fragment before dismissing.
                                actMain.app.refreshRecordingsList();
                                actMain.app.initPlayerState();
                                actMain.refreshPlayerPanel();
                                actMain.fragPlayer.refreshFragment();
                                dlg.dismiss();

                                // Reads the latest path again after the refresh instead of reusing
                                // path, which holds the name before the rename. The player is then
                                // pointed at it and it may be added to the media library.
                                String strLastRec = app.getLastRecordingPath();
                                if (strLastRec != null) {
                                    if (strLastRec.length() > 0) {
                                        app.setPlayerCurrentPath(strLastRec);
                                        app.addToMediaLibraryIfSettingsAllowIt(strLastRec);
                                    }
                                }

                                // Moves the view pager to page 1 with animation.
                                actMain.viewPager.setCurrentItem(1, true);

                            } else {
                                app.advise(R.string.enter_new_name);
                            }
                        }
                    });
                }
            });

            // The keyboard's action key clicks the positive button, so it goes through the same
            // checks. Returning true consumes the event.
            input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                    return true;
                }
            });

            // Runs on any cancel, including the Cancel button, which calls cancel(). If a latest
            // recording exists, a fresh VoicerecDialog asks whether to delete it, and that
            // dialog's Cancel button reopens this naming dialog.
            dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    String strLastRec = app.getLastRecordingPath();
                    if (strLastRec != null) {
                        if (strLastRec.length() > 0) {
                            VoicerecDialog vd = new VoicerecDialog(actMain.app, actMain);
                            vd.getDeleteConfirmation(VoicerecDialog.MODE_DELETE_FROM_NEW_RECORDING_DIALOG, strLastRec);
                        }
                    }
                }
            });

            // The selection and keyboard mode are set after show(). Selecting the whole pre-filled
            // name lets typing replace it, and the keyboard opens with the dialog.
            dlg.show();
            setDivider(dlg);

            input.setSelection(0, strActualName.length());
            dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Renames any recording at path, using the same dialog and checks as askForRecordingName but
     * without the checkbox or the cancel-to-delete step.
     */
    public void renameRecording(final String path) {
        LinearLayout linlay = new LinearLayout(actActual);
        final AppCompatEditText input = new AppCompatEditText(actActual);
        final Recording r = new Recording(path);
        final String strActualName = r.getName();
        final MainActivity actMain = (MainActivity) actActual;

        input.setId(0);
        linlay.addView(input);
        input.setHint(R.string.enter_new_name);
        input.setText(strActualName);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        input.setLayoutParams(lp);
        input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        linlay.setPadding(app.getPx(12), app.getPx(24), app.getPx(12), app.getPx(24));
        final AlertDialog dlg = new AlertDialog.Builder(actActual)
                .setTitle(R.string.rename_recording)
                .setView(linlay)
                .setPositiveButton(R.string.rename, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {

                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.cancel();
                    }
                })
                .create();

        // As in askForRecordingName, the real handler replaces the button's listener so that
        // failures keep the dialog open.
        dlg.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                Button b = dlg.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        File fActual = new File(path);
                        String strNewName = input.getText().toString();
                        File fNew = new File(fActual.getParent() + "/" + strNewName + "." + r.getFileExt());

                        // Skips the existence test when the target path equals the current one.
                        if (!fNew.getPath().equals(fActual.getPath())) {
                            if (fNew.exists()) {
                                app.advise(R.string.file_already_exists);
                                return;
                            }
                        }

                        if (strNewName.length() > 0) {
                            // renameTo runs only when the name changed; if it fails, the dialog
                            // stays open after the message.
                            if (!strActualName.equals(strNewName) && !fActual.renameTo(fNew)) {
                                app.advise(R.string.toast_failed_cant_rename);
                                return;
                            }

                            // If the renamed file is the one loaded in the player, the player is
                            // pointed at the new path and its panel redrawn. This is compared
                            // against the old path, which fActual still holds after renameTo.
                            if (fActual.getPath().equals(app._st_PLAYER_strCurrentPath)) {
                                app.setPlayerCurrentPath(fNew.getPath());
                                actMain.refreshPlayerPanel();
                            }

                            actMain.app.refreshRecordingsList();
                            actMain.fragPlayer.refreshFragment();
                            dlg.dismiss();
                        } else {
                            app.advise(R.string.enter_new_name);
                        }
                    }
                });
            }
        });

        // The keyboard action key triggers the same positive-button checks.
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                return true;
            }
        });

        dlg.show();
        setDivider(dlg);

        // Pre-selects the old name so typing replaces it, and keeps the keyboard open.
        input.setSelection(0, strActualName.length());
        dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Confirms and performs a delete according to mode. MENU deletes the given path,
     * NEW_RECORDING_DIALOG deletes the just-made recording, and ACTION_MODE deletes every path in
     * app.hsSelectedRecordings, ignoring recording_path.
     */
    public void getDeleteConfirmation(final int mode, final String recording_path) {
        final MainActivity actMain = (MainActivity) actActual;

        AlertDialog.Builder builder = new AlertDialog.Builder(actActual);
        builder.setTitle(R.string.are_you_sure_q);
        if ((mode == VoicerecDialog.MODE_DELETE_FROM_MENU) || (mode == VoicerecDialog.MODE_DELETE_FROM_NEW_RECORDING_DIALOG))
            builder.setMessage(R.string.delete_recording_q);
        else if (mode == VoicerecDialog.MODE_DELETE_FROM_ACTION_MODE) {
            // For several selected items the "#1" placeholder becomes the count: 3 selected turns
            // "#1" into "3". One selected item uses the singular message.
            if (actMain.app.hsSelectedRecordings.size() > 1)
                builder.setMessage(app.getResStr(R.string.delete_x_recordings_q).replaceAll("#1", "" + actMain.app.hsSelectedRecordings.size()));
            else
                builder.setMessage(R.string.delete_recording_q);
        } else
            return;

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // In new-recording mode, Cancel goes back to the naming dialog through a fresh
                // VoicerecDialog, so the user must either name or delete the recording.
                if (mode == VoicerecDialog.MODE_DELETE_FROM_NEW_RECORDING_DIALOG) {
                    VoicerecDialog vd = new VoicerecDialog(app, actMain);
                    vd.askForRecordingName();
                }
                dialog.cancel();
            }
        }).setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Set when a deleted file is the one loaded in the player, so the player is reset
                // after the deletes.
                boolean bRefreshPlayer = false;

                if (mode == VoicerecDialog.MODE_DELETE_FROM_MENU) {
                    actMain.app.actionDelete(recording_path);
                    if (recording_path.equals(app._st_PLAYER_strCurrentPath))
                        bRefreshPlayer = true;
                } else if (mode == VoicerecDialog.MODE_DELETE_FROM_NEW_RECORDING_DIALOG) {
                    actMain.app.actionDelete(recording_path);
                    // Deleting the just-made recording steps the saved recording counter back by
                    // one and refreshes the recorder fragment.
                    actMain.app.setts.iLastRecordingNumber--;
                    actMain.app.setts.save("LastRecordingNumber", actMain.app.setts.iLastRecordingNumber);
                    actMain.fragRecorder.refreshFragment();
                } else if (mode == VoicerecDialog.MODE_DELETE_FROM_ACTION_MODE) {
                    File f;
                    // Deletes each selected path by its absolute form and compares that same form
                    // with the player's path.
                    for (String strRecPath : app.hsSelectedRecordings) {
                        f = new File(strRecPath);
                        app.actionDelete(f.getAbsolutePath());
                        if (f.getAbsolutePath().equals(app._st_PLAYER_strCurrentPath))
                            bRefreshPlayer = true;
                    }
                }

                // The selection is cleared in every mode. Then the list is refreshed and the
                // options menu rebuilt so that items depending on the selection update.
                actMain.app.hsSelectedRecordings.clear();
                actMain.app.refreshRecordingsList();

                if (bRefreshPlayer) {
                    app.initPlayerState();
                    actMain.refreshPlayerPanel();
                }
                actMain.fragPlayer.refreshFragment();
                actMain.invalidateOptionsMenu();

                dialog.cancel();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
        setDivider(dialog);
    }

    /**
     * Shows the per-recording actions. The item index picks the action: 0 share, 1 rename, 2
     * delete, 3 open with, 4 set as.
     */
    public void getRecordingMenu(final Recording r) {
        CharSequence[] cs = new CharSequence[] {
                actActual.getString(R.string.share_send),
                actActual.getString(R.string.rename),
                actActual.getString(R.string.delete),
                actActual.getString(R.string.open_with),
                actActual.getString(R.string.set_as)
        };

        AlertDialog dialog = new AlertDialog.Builder(actActual).setTitle(r.strFilename).setItems(cs, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                MainActivity actMain = (MainActivity) actActual;

                if (which == 0) {
                    // Sharing takes a list, so the single path is wrapped in one.
                    ArrayList<String> listTmp = new ArrayList<>();
                    listTmp.add(r.strFilePath);
                    actMain.app.actionShare(listTmp, actMain);
                } else if (which == 1) {
                    // Rename and delete run only when canTouchRecording allows it; otherwise the
                    // user is told to stop playback first.
                    if (app.canTouchRecording(r.strFilePath)) {
                        renameRecording(r.strFilePath);
                    } else {
                        app.advise(R.string.stop_play_file_first);
                    }
                } else if (which == 2) {
                    if (app.canTouchRecording(r.strFilePath)) {
                        getDeleteConfirmation(VoicerecDialog.MODE_DELETE_FROM_MENU, r.strFilePath);
                    } else {
                        app.advise(R.string.stop_play_file_first);
                    }
                } else if (which == 3) {
                    actMain.app.actionOpenWith(r.strFilePath);
                } else if (which == 4) {
                    getSetAsMenu(r);
                }
            }
        }).create();

        dialog.show();
        setDivider(dialog);
    }

    /**
     * Lets the user make the recording the default ringtone, alarm or notification sound.
     */
    public void getSetAsMenu(final Recording r) {
        CharSequence[] cs = new CharSequence[] {
                actActual.getString(R.string.ringtone),
                actActual.getString(R.string.alarm),
                actActual.getString(R.string.notification)
        };

        AlertDialog dialog = new AlertDialog.Builder(actActual).setTitle(app.getResStr(R.string.set_as)).setItems(cs, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                MainActivity actMain = (MainActivity) actActual;

                // The MediaStore row is built and inserted before the branch, so every choice
                // inserts one. The row is flagged ringtone, alarm, notification and music
                // whichever type is picked.
                ContentValues cv = new ContentValues();
                cv.put(MediaStore.MediaColumns.DATA, r.strFilePath);
                cv.put(MediaStore.MediaColumns.TITLE, r.getName());
                cv.put(MediaStore.MediaColumns.SIZE, r.lSizeInBytes);
                cv.put(MediaStore.MediaColumns.MIME_TYPE, app.getAudioMIME(r.strFilePath));
                cv.put(MediaStore.Audio.Media.ARTIST, app.getResStr(R.string.voicerec_app_name));
                cv.put(MediaStore.Audio.Media.DURATION, Recording.getDuration(r.strFilePath));
                cv.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                cv.put(MediaStore.Audio.Media.IS_ALARM, true);
                cv.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                cv.put(MediaStore.Audio.Media.IS_MUSIC, true);

                // Picks the audio table's content URI for the volume the file's path is on, then
                // inserts the row there. The returned URI is what the chosen default is set to.
                Uri uri = MediaStore.Audio.Media.getContentUriForPath(r.strFilePath);
                Uri newUri = app.getContentResolver().insert(uri, cv);

                if (which == 0) {
                    RingtoneManager.setActualDefaultRingtoneUri(actMain, RingtoneManager.TYPE_RINGTONE, newUri);
                    app.toast(R.string.ringtone_set);
                } else if (which == 1) {
                    RingtoneManager.setActualDefaultRingtoneUri(actMain, RingtoneManager.TYPE_ALARM, newUri);
                    app.toast(R.string.alarm_set);
                } else if (which == 2) {
                    RingtoneManager.setActualDefaultRingtoneUri(actMain, RingtoneManager.TYPE_NOTIFICATION, newUri);
                    app.toast(R.string.notification_set);
                }
            }
        }).create();

        dialog.show();
        setDivider(dialog);
    }

    /**
     * Folder picker. The browsing position lives in app.strSetFolder and its entries in
     * app.listSetFolder, starting at the saved recordings folder. Only Choose saves it, and only
     * if the folder passes the access test.
     */
    public void setFolder() {
        app.strSetFolder = app.setts.strRecordingsFolder;
        app.refreshSetFolderList();

        LayoutInflater inflater = actActual.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.set_folder_dialog, null);
        final MainActivity actMain = (MainActivity) actActual;

        final ImageButton btnCancelNewFolder = (ImageButton) dialoglayout.findViewById(R.id.btnCancelNewFolder);
        final ImageButton btnNewFolder = (ImageButton) dialoglayout.findViewById(R.id.btnNewFolder);
        final ImageButton btnCreateFolder = (ImageButton) dialoglayout.findViewById(R.id.btnCreateFolder);
        final AppCompatEditText etNewFolderName = (AppCompatEditText) dialoglayout.findViewById(R.id.txtNewFolderName);
        final TextView etFolder = (TextView) dialoglayout.findViewById(R.id.txtFolder);
        etFolder.setText(app.strSetFolder);
        final ListView listviewFolders = (ListView) dialoglayout.findViewById(R.id.listFolders);
        SetFolderDialogListAdapter listadapterFolders  = new SetFolderDialogListAdapter(actMain);
        listviewFolders.setAdapter(listadapterFolders);
        final SetFolderDialogListAdapter adapterList = listadapterFolders;

        listviewFolders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ".." entry moves up through app.moveUp. Other entries are appended, with the
                // root handled separately: from "/" choosing "sdcard" gives "/sdcard" rather than
                // "//sdcard".
                String strClickedDir = actMain.app.listSetFolder.get(position);
                if (strClickedDir.equals("..")) {
                    app.moveUp();
                } else {
                    if (app.strSetFolder.equals("/"))
                        app.strSetFolder = "/" + strClickedDir;
                    else
                        app.strSetFolder = app.strSetFolder + "/" + strClickedDir;
                }
                // After every move, the entry list is rebuilt, the adapter told, the list scrolled
                // to the top and the path label updated.
                app.refreshSetFolderList();
                adapterList.notifyDataSetChanged();
                listviewFolders.smoothScrollToPosition(0);
                etFolder.setText(app.strSetFolder);
            }
        });

        // Leaves new-folder mode: restores the New button, hides the name field and clears it.
        btnCancelNewFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnNewFolder.setVisibility(View.VISIBLE);
                btnCancelNewFolder.setVisibility(View.GONE);
                btnCreateFolder.setVisibility(View.GONE);
                etNewFolderName.setVisibility(View.INVISIBLE);
                etNewFolderName.setText("");
            }
        });

        // Enters new-folder mode: shows the name field with Create and Cancel, and focuses the
        // field.
        btnNewFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnNewFolder.setVisibility(View.GONE);
                btnCancelNewFolder.setVisibility(View.VISIBLE);
                btnCreateFolder.setVisibility(View.VISIBLE);
                etNewFolderName.setVisibility(View.VISIBLE);
                etNewFolderName.setText("");
                etNewFolderName.requestFocus();
            }
        });

        // Creates the named folder, with any missing parents, under the current one. It then moves
        // into it and leaves new-folder mode.
        btnCreateFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strNewFolder = etNewFolderName.getText().toString();
                File fNewFolder = new File(app.strSetFolder + "/" + strNewFolder);
                fNewFolder.mkdirs();
                app.strSetFolder = app.strSetFolder + "/" + strNewFolder;
                etFolder.setText(app.strSetFolder);
                app.refreshSetFolderList();
                adapterList.notifyDataSetChanged();

                btnNewFolder.setVisibility(View.VISIBLE);
                btnCancelNewFolder.setVisibility(View.GONE);
                btnCreateFolder.setVisibility(View.GONE);
                etNewFolderName.setVisibility(View.INVISIBLE);
                etNewFolderName.setText("");
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(actActual);
        builder.setView(dialoglayout);
        builder.setTitle(R.string.choose_folder);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setNeutralButton(R.string.reset, null).setPositiveButton(R.string.choose, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // builder.show() creates and shows the dialog, which makes its buttons available to
        // getButton below.
        final AlertDialog dialogAlert = builder.show();

        dialogAlert.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset only jumps the browser to the default folder; nothing is saved until
                // Choose succeeds.
                app.strSetFolder = app.setts.getDefaultRecFolder();
                app.refreshSetFolderList();
                adapterList.notifyDataSetChanged();
                etFolder.setText(app.strSetFolder);
            }
        });

        dialogAlert.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File fTest = new File(app.strSetFolder);
                // The folder is accepted only if it is a directory and is readable, writable and
                // executable; otherwise the dialog stays open with a message.
                if (fTest.isDirectory() && fTest.canRead() && fTest.canWrite() && fTest.canExecute()) {
                    // Saves the folder, updates the settings screen's summary and closes the
                    // dialog.
                    app.setts.strRecordingsFolder = app.strSetFolder;
                    app.setts.saveSetts();
                    actMain.fragSettings.setSummaryRecordingsFolder();
                    dialogAlert.dismiss();
                } else {
                    app.advise(R.string.no_access_choose_another_folder);
                }
            }
        });

        setDivider(dialogAlert);
    }

    /**
     * Only stores the two references, so a fresh instance can be made cheaply wherever a dialog is
     * needed, as the cancel handlers do.
     */
    public VoicerecDialog(VoicerecApp voicerecApp, SaActivity activity) {
        app = voicerecApp;
        actActual = activity;
    }
}
