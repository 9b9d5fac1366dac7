/*
 * Supplies one CommonMessageFragment page per message type, titled from the type's name resource,
 * and remembers the page in view. After setChanged(true), getItemPosition returns POSITION_NONE,
 * so a following notifyDataSetChanged makes the pager drop and rebuild every page instead of
 * reusing old fragments.
 */
package com.zenlavex.homemate.message;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.zenlavex.homemate.util.AppLogger;

import java.util.List;

/**
 * @ClassName: MessagePagerAdapter
 * @Description: 消息界面 viewpager adapter
 */
public class MessagePagerAdapter extends FragmentStatePagerAdapter {

    private Context context;
    private List<CommonMessageType> messageTypes;

    /**
     * Stays set until setChanged(false) is called; while it is true, every notifyDataSetChanged
     * recreates all pages.
     */
    private boolean isChanged = false;

    public MessagePagerAdapter(Context context, FragmentManager fm, List<CommonMessageType> messageTypes) {
        super(fm);
        this.context = context;
        this.messageTypes = messageTypes;
    }

    /**
     * Only swaps the list; the pager sees the change after notifyDataSetChanged.
     */
    public void setMessageTypes(List<CommonMessageType> messageTypes) {
        this.messageTypes = messageTypes;
    }

    @Override
    public Fragment getItem(int position) {
        return CommonMessageFragment.newInstance(messageTypes.get(position));
    }


    @Override
    public int getCount() {
        // A null list gives zero pages.
        return messageTypes == null ? 0 : messageTypes.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(messageTypes.get(position).getMessageTypeNameResId());
    }

    private CommonMessageFragment currentFragment;

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (object instanceof CommonMessageFragment) {
            currentFragment = (CommonMessageFragment) object;
        }
    }

    @Override
    public int getItemPosition(Object object) {
        AppLogger.getDevLoggerK().info("getItemPosition isChanged:" + isChanged);
        return isChanged ? POSITION_NONE : super.getItemPosition(object);
    }

    public void setChanged(boolean isChanged) {
        this.isChanged = isChanged;
    }

    public CommonMessageFragment getCurrentFragment() {
        return currentFragment;
    }
}
