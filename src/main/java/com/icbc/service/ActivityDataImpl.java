/*
 * Supplies the fixed settings for an about screen through the IActivityData interface: an app type
 * number, the logo and QR code drawables, a check-update click handler and a floating option that
 * reports unchecked with no change listener.
 */
package com.icbc.service;

import android.view.View;
import android.widget.CompoundButton;

import com.ixlafen.about.pojo.IActivityData;
import com.icbc.emallmobile.R;
import com.icbc.utils.UpdateManager;

public class ActivityDataImpl implements IActivityData
{
    private static final long serialVersionUID = 1693551596653400899L;

    @Override
    public int getAppType()
    {
        return 3;
    }

    @Override
    public View.OnClickListener getNoticeListener()
    {
        return null;
    }

    @Override
    public View.OnClickListener getCheckUpdateListener()
    {
    	// Each call builds a new listener; on click it asks the shared UpdateManager to check for
    	// an app update, using the clicked view's context and passing true.
    	return new View.OnClickListener()
    	{
    		@Override
    		public void onClick(View view) 
    		{
    			UpdateManager.getUpdateManager().checkAppUpdate(view.getContext(), true);
    		}
    	};
    }

    @Override
    public View.OnClickListener getShareListener()
    {
        return null;
    }

    @Override
    public int getLogoDrawableId()
    {
        return R.drawable.icbc_launcher;
    }

    @Override
    public int getQrCodeDrawableId()
    {
        return R.drawable.download;
    }

    @Override
    public View.OnClickListener getIntroduceNewFunctionListener()
    {
        return null;
    }

    @Override
    public boolean isImFloatChecked()
    {
        return false;
    }

    @Override
    public CompoundButton.OnCheckedChangeListener getImFloatListener()
    {
        return null;
    }
}
