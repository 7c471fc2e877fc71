/*
 * Attaches handlers that surface an image view's content description to the user. A long press
 * shows it in a short toast placed near the view, and a tap shows it in an info dialog opened
 * through a fragment manager. getInstance returns a new helper on every call. The tap handler uses
 * the fragment manager stored by initImageViewDetailMessage on that same instance.
 */
package com.garvotia.cura.common.view;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.utils.AppUtils;

public class AccessabilityHelper {
	
	public static AccessabilityHelper getInstance()
	{
		return new AccessabilityHelper();
	}
	
	public void initImageViewAccessabilityText(ImageView imageView)
	{
		try
		{
			imageView.setOnLongClickListener(imageViewAccessabilityLongPressListener);
		}
		catch (Exception e)
		{
			ExceptionHelper.HandleException(e);
		}
	}
	
	View.OnLongClickListener imageViewAccessabilityLongPressListener = new View.OnLongClickListener() 
	{
		@Override
		public boolean onLongClick(View v)
		{
			try 
			{
				// A view with no content description makes toString throw here; ExceptionHelper
				// takes it and no toast is shown.
				String text = ((ImageView)v).getContentDescription().toString();
				Toast toast = Toast.makeText(MobiApplication.getAppContext(), text, Toast.LENGTH_SHORT);
				// With NO_GRAVITY the offsets are the view's left and top in its parent, so the
				// toast sits 10 pixels below the view's top edge.
				toast.setGravity(Gravity.NO_GRAVITY, v.getLeft(), v.getTop() + 10);
				toast.show();
			}
			catch (Exception e)
			{
				ExceptionHelper.HandleException(e);
			}
		    // Returning true consumes the long press even when the toast failed.
		    return true;
		}
	};
	
	public void initImageViewDetailMessage(ImageView imageView, FragmentManager fragmentManager)
	{
		try
		{
			// The manager is kept on this instance and shared by every image view wired through
			// it; a later call replaces it for all of them.
			this.fragmentManager = fragmentManager;
			imageView.setOnClickListener(listenerDetailMessage);
		}
		catch (Exception e)
		{
			ExceptionHelper.HandleException(e);
		}
	}
	
	private FragmentManager fragmentManager;
	View.OnClickListener listenerDetailMessage = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			try
			{
				// If no manager was stored, a tap does nothing.
				if (fragmentManager == null) return;
				String fromInner = CommonFunctions.convertToString(v.getContentDescription());
				AppUtils.showInfoMessageDialog(fragmentManager, "", fromInner, "", "OK", false);
			}
			catch (Exception e)
			{
				ExceptionHelper.HandleException(e);
			}
		}
		
	};
	
	
}
