/*
 * Attaches a listener to a UserCardEnginer. For each user id it reports as updated, the listener
 * looks up the card through the contact manager and saves it with UserCardDAO when found. start is
 * empty, and failures and completion are ignored.
 */
package com.icbc.im.engine;

import com.icbc.im.application.IMApp;
import com.icbc.im.dao.UserCardDAO;
import com.icbc.im.datastruct.UserCard;

public class AutoFetchEnginer {
    private UserCardEnginer mEnginer = new UserCardEnginer(0);
    public AutoFetchEnginer() {
        mEnginer.setUserCardEnginerListener(listener);
    }

    public void start() {

    }
    private UserCardEnginer.UserCardEnginerListener listener = new UserCardEnginer.UserCardEnginerListener() {

        @Override
        public void updateOneItem(long userId) {
            UserCard mUserCard = IMApp.getInstance().getContactManager().findUserCardById(userId);
            if(mUserCard!=null){
                UserCardDAO.getInstance().updateUserCard(mUserCard);
            }

        }

        @Override
        public void updateOneItemFailed(long userId) {
        }

        @Override
        public void updateComplete() {
        }
    };


}
