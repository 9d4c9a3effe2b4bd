/*
 * Handles the server's group list for the current user. For each returned group id it first
 * deletes any local group the server did not return, along with its members, session and messages.
 * It then skips groups already marked as initialized, creates a background session where none
 * exists, and initializes it.
 */
package com.icbc.im.manager;

import com.dalnetix.cinclient.service.GetGroupList;
import com.icbc.im.application.IMApp;
import com.icbc.im.center.DataMonitor;
import com.icbc.im.dao.GroupListAndMemberDAO;
import com.icbc.im.dao.SessionAndMessageDAO;
import com.icbc.im.datastruct.SessionGroup;

import java.util.List;

public class GroupListManager extends GetGroupList {

	@Override
	public void getGroupListOK(List<Long> groupIds) {
		// An empty list does nothing at all, so local groups are not pruned when the server
		// returns none.
		if (groupIds.size() > 0) {
			for (int i=0;i<groupIds.size();i++) {
				long groupId = groupIds.get(i);
				SessionGroup session = IMApp.getInstance().getSessionManager()
						.findSessionGroupByGroupIdFromAll(groupId);
				//先找到本地的所有的群组id，进行比较如果有服务器端没返回的群组id。则不能再接收该群组发来信息。
				List<Long> goupIdsList = GroupListAndMemberDAO.getInstance()
						.queryAllGroupIds();
				// A local id missing from the server list is deleted. For example, a server list
				// [1,2] with local ids [1,2,3] removes group 3 and reloads the recent sessions.
				if (!groupIds.containsAll(goupIdsList)) {
					for (Long tempGroupId : goupIdsList) {
						if (!groupIds.contains((tempGroupId))) {
							GroupListAndMemberDAO.getInstance()
							.deletGroupInfoAndMember(tempGroupId);
							SessionGroup sessionTemp = IMApp.getInstance().getSessionManager()
									.findSessionGroupByGroupIdFromAll(tempGroupId);
							if (sessionTemp != null) {
								SessionAndMessageDAO.getInstance().
								deleteSessionAndMessageTable(sessionTemp);
								IMApp.getInstance().getSessionManager()
								.deleteSession(sessionTemp);
								// 重新加载最近会话
								DataMonitor.getInstance().notifyDataListener(50, 1048578, 0);
							}
						}
					}
				}
				// 此群组已经初始化过，跳过
				if (IMApp.getInstance().getCinClientManager()
						.getGroupInitOkMap().containsKey(groupId))
					continue;

				// session was looked up before pruning. When it is absent, it is created in
				// background mode (false).
				if (session == null) {
					// 第二个参数为false：后台创建
					session = IMApp.getInstance().getSessionManager()
							.createSessionGroup(groupId, false);
				}

				// 初始化群会话
				session.initialize();
			}
		}
	}

	@Override
	public void getGroupListFailed() {
	}

}
