/*
 * Shows the user's score totals from the session and switches between two ScoreRecordFragment
 * lists, one for earned score and one for exchanged score. The two buttons act as tabs: a click
 * marks one selected and the other not, creates that tab's fragment on first use, and puts it in
 * the container in place of the other. onCreate fills in the totals once and then clicks the tab
 * named by the default_show extra.
 */
package com.velnodor.paidou.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velnodor.paidou.MyApp;
import com.velnodor.paidou.R;
import com.velnodor.paidou.activity.fragment.ScoreRecordFragment;

public class MyScoreRecordActivity extends FragmentActivity
{

    @ViewInject(R.id.earn_socre_record_btn)
    Button earnSocreRecordBtn;
    @ViewInject(R.id.exchange_socre_record_btn)
    Button exchangeSocreRecordBtn;

    /**
     * Each fragment is created on first use and kept, so switching tabs reuses the same fragment
     * instance.
     */
    private ScoreRecordFragment earnScoreFragment;
    private ScoreRecordFragment exchangeScoreFragment;

    @ViewInject(R.id.earn_total_socre)
    private TextView earn_total_socre;
    @ViewInject(R.id.earn_total_money)
    private TextView earn_total_money;
    @ViewInject(R.id.residue_socre)
    private TextView residue_socre;
    @ViewInject(R.id.residue_money)
    private TextView residue_money;

    @OnClick({R.id.btnBack, R.id.earn_socre_record_btn, R.id.exchange_socre_record_btn})
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btnBack:
                finish();
                break;

            case R.id.earn_socre_record_btn://赚取积分
                // Selection is set by hand on both buttons, keeping exactly one tab highlighted
                // after any click.
                earnSocreRecordBtn.setSelected(true);
                exchangeSocreRecordBtn.setSelected(false);

                if (earnScoreFragment == null) {
                    // Argument 1 is used for the earned list here, and 2 for the exchange list
                    // below.
                    earnScoreFragment = new ScoreRecordFragment(1);
                }
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.score_record_container, earnScoreFragment);
                ft.commit();

                break;
            case R.id.exchange_socre_record_btn://兑换积分

                earnSocreRecordBtn.setSelected(false);
                exchangeSocreRecordBtn.setSelected(true);

                if (exchangeScoreFragment == null) {
                    exchangeScoreFragment = new ScoreRecordFragment(2);
                }

                FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
                ft2.replace(R.id.score_record_container, exchangeScoreFragment);
                ft2.commit();

                break;
        }
    }

    int mDefaultShow = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_score_record);
        ViewUtils.inject(this);

        // These values are read from MyApp.session only here, so they show the session as it was
        // when the screen opened.
        earn_total_socre.setText("" +MyApp.session.user.earned_score);
        // Money fields are divided by 100.0 for display, so a stored 1234 shows as 12.34 and 1200
        // shows as 12.0, since joining a double to a string keeps its decimal point.
        earn_total_money.setText(""+MyApp.session.user.earned_score_money /100.0);
        residue_socre.setText(""+MyApp.session.user.score);
        residue_money.setText(""+MyApp.session.user.score_money/100.0);

        // 0 opens the earned tab and 1 the exchange tab; any other value selects neither and
        // leaves the container empty.
        mDefaultShow = getIntent().getIntExtra("default_show", 0);
        // The click is posted so it runs after layout, when the injected onClick handler is
        // already wired.
        earnSocreRecordBtn.post(new Runnable()
        {
            @Override
            public void run()
            {
                switch (mDefaultShow)
                {
                    case 0:
                        earnSocreRecordBtn.performClick();
                        break;
                    case 1:
                        exchangeSocreRecordBtn.performClick();
                        break;
                }
            }
        });

    }

}
