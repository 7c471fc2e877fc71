/*
 * Splash screen shown before the NEWS vital-signs step. For SECS_FOR_SPALSH seconds it shows a
 * Pause button with a countdown and then asks the host activity to continue. Pressing the button
 * once stops both the countdown and the pending continue, and the button becomes Continue;
 * pressing it again continues at once. The timer and the delayed runnable start together in
 * onCreateView and are both cancelled in onDestroyView.
 */
package com.garvotia.hopes.cura.view.forms.vitalsigns;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;

public class NEWSSplashScreenFragment extends MobiFragment {

	public static final String TAG = "NEWSSplashScreenFragment";
	/**
	 * Both the handler delay and the countdown length are this many seconds times 1000, e.g. 1 →
	 * 1000 ms.
	 */
	private static final int SECS_FOR_SPALSH = 1;
	
	Button btnSplashAction;

	OnNEWSSplashScreenFragmentListener mFragmentListener;
	/**
	 * Goes from false to true on the first press only; after that the button acts as Continue.
	 */
	boolean isPaused=false;
	
	Handler mSplashHandler=new Handler();
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
    	try {
    		mFragmentListener = (OnNEWSSplashScreenFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement mListListener");
        }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_news_splash, container, false);
		
		btnSplashAction=(Button)view.findViewById(R.id.btnSplashAction);
		btnSplashAction.setOnClickListener(listenerPause);
		
		timer.start();
		// The handler, not the timer, moves on to the next step, because the timer's onFinish is
		// empty.
		mSplashHandler.postDelayed(mSplashRunnable, SECS_FOR_SPALSH*1000);
			
		return view;
	}
	
	@Override
	public void onDestroyView() {
		// Both are cancelled so neither the label update nor the continue call runs once the view
		// is gone.
		timer.cancel();
		mSplashHandler.removeCallbacks(mSplashRunnable);
		super.onDestroyView();
	}
	
	
	Runnable mSplashRunnable=new Runnable() {
		
		@Override
		public void run() {
			mFragmentListener.onContinueNEWSAction();
		}
	};
	
	View.OnClickListener listenerPause = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(!isPaused)
			{
				isPaused=true;
				// The runnable is removed as well, since cancelling only the timer would still let
				// the delayed continue fire.
				timer.cancel();
				mSplashHandler.removeCallbacks(mSplashRunnable);
				btnSplashAction.setText("Continue");
			}
			else
				mFragmentListener.onContinueNEWSAction();
		}
	};
	
	/**
	 * Ticks every 500 ms across the 1000 ms countdown.
	 */
	CountDownTimer timer=new CountDownTimer(SECS_FOR_SPALSH*1000, 500) {
		
		@Override
		public void onTick(long millisUntilFinished) {
			// Rounds up so the label never shows 0 while time remains: 999 ms left gives 0+1 = 1,
			// and 500 ms left gives 0+1 = 1.
			long timerCount=(millisUntilFinished/1000)+1;
			btnSplashAction.setText("Pause ( "+ timerCount + " )");
		}
		
		@Override
		public void onFinish() {
			
		}
	};

	
	public interface OnNEWSSplashScreenFragmentListener
	{
		public void onContinueNEWSAction();
	}

}
