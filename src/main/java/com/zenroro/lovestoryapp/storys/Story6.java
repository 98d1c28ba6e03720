package com.zenroro.lovestoryapp.storys;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zenroro.lovestoryapp.R;

import java.util.Timer;
import java.util.TimerTask;

public class Story6 extends AppCompatActivity {

     MediaPlayer player1;
    Timer t1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story6);

        Switch sb = findViewById(R.id.switch6);
        // Prepared once per activity from raw a1; the switch listener and every timer tick share
        // this one player.
        player1= MediaPlayer.create( this, R.raw.a1);
        AdView ads = findViewById(R.id.adView6);
        AdRequest request = new AdRequest.Builder().build();
        ads.loadAd(request);

        sb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked)
                {
                    // Fixed rate means ticks fall at 0.1 s, 24.6 s and 49.1 s, counted from the
                    // first run rather than from when each run ends.
                    t1 = new Timer();
                    // start the track after 100 ms, then again every 24.5 s
                    t1.scheduleAtFixedRate(new Music1(),100,24500);
                }
                else
                {
                    // stop the ticks and rewind, so that the next on plays the track from its start
                    t1.cancel();
                    if (player1.isPlaying()) player1.pause();
                    player1.seekTo(0);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the screen is gone: stop the ticks and free the player, so that no music outlives it
        if (t1 != null) t1.cancel();
        player1.release();
    }


    class Music1 extends TimerTask
    {
        @Override
        public void run() {
            // Runs on the Timer thread, not the UI thread; a finished track restarts from the
            // beginning.
            player1.start();
        }
    }
}
