/*
 * Runs the recorder page. onCreateView stores its status texts, status image, time texts and three
 * floating buttons in MainActivity fields, and sends button clicks to the activity's record, stop
 * and pause/resume handlers. refreshStatus rewrites the status texts from the current format
 * settings, and depending on app.state it shows either the record button or the stop and pause
 * pair. onShown marks page 1 as current, may start recording on its own, and then refreshes,
 * waiting 500 ms first if the view has not been created yet.
 */
package com.cyvania.voicerec;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class RecorderFragment extends Fragment
{
    MainActivity activity;

    /**
     * Set at the end of onCreateView; onShown reads it to decide whether refreshStatus can run at
     * once.
     */
    boolean viewCreated=false;

    public void onShown()
    {
        if(activity != null)
        {
            activity.previousPage = activity.currentPage;
            activity.currentPage = 1;

            final VoicerecApp app = activity.app;
            // Auto start happens only from state 0 with the flag set. The flag is cleared first so
            // it fires once, and state becomes 1 before the listener service starts.
            if (app.state == 0 && app.startRecordingOnShow)
            {
                app.startRecordingOnShow = false;
                app.state = 1;
                activity.onRecordingAutoStart();
                activity.startService(new Intent(activity, ListenerService.class));
            }

            if(viewCreated)
                refreshStatus();
            else
            {
                // The 500 ms delay gives onCreateView time to assign the activity view fields that
                // refreshStatus writes to; nothing retries if they are still unset by then.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        refreshStatus();
                    }
                }, 500);
            }
        }
    }

    public void refreshStatus()
    {
        activity.onRecorderStatusRefresh();
        activity.invalidateOptionsMenu();

        // Builds the settings line: format, then sample rate, then the bitrate only for non-WAV
        // formats, then the encoded or plain PCM label. A WAV setting therefore yields three parts
        // and any other format four.
        String strSettingsText = activity.app.getStringById(activity.app.settings.getFormatLabelId()) + " " + activity.app.getStringById(activity.app.settings.getSampleRateLabelId());
        if (!activity.app.settings.isWavFormat())
            strSettingsText += " " + activity.app.getStringById(activity.app.settings.getEncoderBitrateLabelId());
        strSettingsText+=" "+ activity.app.getStringById(!activity.app.settings.isWavFormat()? R.string.record_encoded : R.string.record_pcm_plain);

        activity.statusText.setText(R.string.please_activate_fabs);
        activity.statusValueText.setText(strSettingsText);
        // States 2 and 4 show stop and pause and notify the activity; every other state shows only
        // the record button.
        if(activity.app.state == 2 || activity.app.state == 4)
        {
            activity.fabRecord.setVisibility(View.GONE);
            activity.fabStop.setVisibility(View.VISIBLE);
            activity.fabPause.setVisibility(View.VISIBLE);
            activity.onRecordingActive();
        }
        else
        {
            activity.fabStop.setVisibility(View.GONE);
            activity.fabPause.setVisibility(View.GONE);
            activity.fabRecord.setVisibility(View.VISIBLE);
        }

        activity.onRecorderStatusRefreshed();
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The host is cached and the fragment registers itself, so the activity can call onShown
        // and refreshStatus on it.
        this.activity=(MainActivity)getActivity();

        activity.recorderFragment = this;
        activity.previousPage = activity.currentPage;
        activity.currentPage = 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The activity is read again so the fields below are set on the current host.
        activity = (MainActivity) getActivity();

        final View view = inflater.inflate(R.layout.fragment_voice_recorder, container, false);

        activity.statusText = view.findViewById(R.id.txt_status);
        activity.statusValueText = view.findViewById(R.id.txt_status_value);
        activity.statusImage = view.findViewById(R.id.img_status);
        activity.fabRecord = view.findViewById(R.id.fab_record);
        activity.fabRecord.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                activity.onClickRecord(null);
            }
        });
        activity.fabStop = view.findViewById(R.id.fab_stop);
        activity.fabStop.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                activity.onClickStop(null);
            }
        });
        activity.fabPause = view.findViewById(R.id.fab_pause);
        activity.fabPause.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                activity.onClickPauseResume(null);
            }
        });

        activity.recordingIndicator = view.findViewById(R.id.recording_indicator);
        activity.timeCenterText = view.findViewById(R.id.recorder_time_center);
        activity.timeLeftText = view.findViewById(R.id.recorder_time_left);
        activity.timeRightText = view.findViewById(R.id.recorder_time_right);
        // The flag is set before refreshStatus, which writes to the fields assigned just above.
        viewCreated=true;
        refreshStatus();
        return view;
    }
}
