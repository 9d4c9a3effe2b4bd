/*
 * Handles incoming group requests by reading the first byte of the Event header and picking one of
 * four cases: joining a group, a change to group info, changed members, or removed members or a
 * dissolved group. Except for the join case, each case looks up the cached CinGroup through the
 * client's group dialog manager. It then updates that group from the request headers or bodies,
 * fires the group's event callbacks and answers the transaction with response code 0x80.
 * initialize must run before process, because every case uses the shared static client. An unknown
 * event byte is answered with 0x82.
 */
package com.dalnetix.cinclient.handler;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.CinDebugTracer;
import com.dalnetix.cinclient.dialog.CinGroup;
import com.dalnetix.cinclient.dialog.CinGroupMember;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

import java.util.ArrayList;

/**
 * 飞信客户端飞信群消息处理程序类
 * 
 */
public class CinClientGroupHandler {

	/**
	 * Shared by all calls to process; if initialize was never called, the first client access
	 * throws a NullPointerException.
	 */
	private static CinClient _client;// CinClient对象

	/**
	 * 初始化消息处理程序
	 * 
	 * @param client
	 *            客户端
	 */
	public static void initialize(CinClient client) {
		_client = client;
	}

	/**
	 * 处理群消息
	 * 
	 * @param request
	 *            请求
	 * @param trans
	 *            事务
	 */
	public static void process(CinRequest request, CinTransaction trans) {

		// Without an Event header no branch runs and the transaction gets no response at all.
		CinHeader event = request.Event;

		if (event != null) {

			// Only the first byte of the event value selects the case; any further bytes are
			// ignored.
			switch (event.getValue()[0]) {// 事件

			case 0x10:// 加入群

				long groupId = request.From.getInt64();// 群id

				// Topic, portrait and maximum member count are read without a containsHeader
				// check, unlike the sender and time below, which fall back to -1.
				String groupTopic = request.getHeader((byte) 0x17).getString();// 群主题

				long groupPortrait = request.getHeader((byte) 0x16).getInt64();// 群头像

				long groupMaxMember = request.getHeader(((byte) 0x13)).getInt64();// 群指大成员数

				long sourceUserId = -1;// 发送者id

				// The join case takes the sender from header 0x12, while the info and member
				// update cases read it from header 0x03.
				if (request
						.containsHeader((byte) 0x12))
					sourceUserId = request
							.getHeader(
									(byte) 0x12)
							.getInt64();

				long dateTime = -1;// 时间

				if (request.containsHeader((byte) 0x06))
					dateTime = request.getHeader(
							(byte) 0x06).getInt64();

				_client.getEvent().onGroupJoinned(groupId, groupTopic,
						groupPortrait, groupMaxMember, sourceUserId, dateTime);

				// The response goes out only after the onGroupJoinned callback has returned.
				trans.sendResponse((byte) 0x80);

				if (CinClient.getTracer() instanceof CinDebugTracer) {
					CinDebugTracer _tracer = (CinDebugTracer) CinClient
							.getTracer();
					_tracer.info("####onGroupJoinned ");
				}

				break;
			case 0x11:// 群信息改变

				// Unlike the join case, this case relies on a group already held by the group
				// dialog manager, keyed by the transaction request's From id.
				CinGroup group = (CinGroup) _client.getGroupDialogManager().get(
						trans.request().From.getInt64());

				long dateTime1 = -1;// 时间

				if (request.containsHeader((byte) 0x06))
					dateTime1 = request.getHeader(
							(byte) 0x06).getInt64();

				// The version is stored before the change callbacks below, so listeners already
				// see the new version.
				if (request.containsHeader((byte) 0x15)) {

					group.setGroupVersion(request.getHeader(
							(byte) 0x15).getInt64());
					if (CinClient.getTracer() instanceof CinDebugTracer) {
						CinDebugTracer _tracer = (CinDebugTracer) CinClient
								.getTracer();
						_tracer.info("####EVENT_GROUPINFOUPDATED Version:"
								+ group.getGroupVersion());
					}

				}

				long sourceUserId1 = -1;// 发送者id

				if (request.containsHeader((byte) 0x03)) {

					sourceUserId1 = request.getHeader(
							(byte) 0x03)
							.getInt64();

					if (CinClient.getTracer() instanceof CinDebugTracer) {
						CinDebugTracer _tracer = (CinDebugTracer) CinClient
								.getTracer();
						_tracer.info("####EVENT_GROUPINFOUPDATED sourceUserId:"
								+ sourceUserId1);
					}

				}

				ArrayList<CinHeader> headers = request.getHeaders();

				// Each matching header updates its field and then fires its own callback, so two
				// 0x17 headers fire the name callback twice and the last value stays. The max
				// member callback gets the new maximum in place of the sender id.
				for (CinHeader header : headers) {

					if (header.isTypeOf((byte) 0x16)) {
						group.setGroupPortrait(header.getInt64());
						group.Event.OnGroupPortraitUpdated(group,
								sourceUserId1, dateTime1);

						if (CinClient.getTracer() instanceof CinDebugTracer) {
							CinDebugTracer _tracer = (CinDebugTracer) CinClient
									.getTracer();
							_tracer.info("####OnGroupPortraitUpdated ");
						}

					}

					if (header.isTypeOf((byte) 0x17)) {
						group.setGroupTopic(header.getString());
						group.Event.OnGroupNameUpdated(group, sourceUserId1,
								dateTime1);

						if (CinClient.getTracer() instanceof CinDebugTracer) {
							CinDebugTracer _tracer = (CinDebugTracer) CinClient
									.getTracer();
							_tracer.info("####OnGroupNameUpdated ");
						}

					}

					if (header.isTypeOf((byte) 0x13)) {
						group.setGroupMaxMember(header.getInt64());
						group.Event.OnGroupMaxMemberUpdated(group, group.getGroupMaxMember(),
								dateTime1);

						if (CinClient.getTracer() instanceof CinDebugTracer) {
							CinDebugTracer _tracer = (CinDebugTracer) CinClient
									.getTracer();
							_tracer.info("####OnGroupMaxMemberUpdated ");
						}

					}
				}

				trans.sendResponse((byte) 0x80);

				break;
			case 0x12:// 群成员改变

				CinGroup group1 = (CinGroup) _client.getGroupDialogManager()
						.get(trans.request().From.getInt64());

				// Each body holds a nested message that CinMessageReader.parse turns into one
				// member record.
				ArrayList<CinBody> bodys = request.getBodys();
				long dateTime2 = -1;// 时间
				if (request.containsHeader((byte) 0x06))
					dateTime2 = request.getHeader(
							(byte) 0x06).getInt64();

				long sourceUserId2 = -1;// 发送者id
				if (request.containsHeader((byte) 0x03))
					sourceUserId2 = request.getHeader(
							(byte) 0x03).getInt64();

				if (request.containsHeader((byte) 0x15)) {

					group1.setGroupVersion(request.getHeader(
							(byte) 0x15).getInt64());
					if (CinClient.getTracer() instanceof CinDebugTracer) {
						CinDebugTracer _tracer = (CinDebugTracer) CinClient
								.getTracer();
						_tracer.info("####EVENT_BUDDYUPDATED Version:"
								+ group1.getGroupVersion());
					}

				}

				// All members are reported in one callback after the loop, so a request with zero
				// bodies still fires OnGroupMemberUpdated with an empty list.
				ArrayList<CinGroupMember> members = new ArrayList<CinGroupMember>();
				for (CinBody body : bodys) {

					CinGroupMember cinGroupMember = new CinGroupMember();
					CinMessage buddyInfo = CinMessageReader.parse(body
							.getValue());
					// UserId
					cinGroupMember.setUserId(buddyInfo
							.getHeader(
									(byte) 0x01)
							.getInt64());
					// GroupNickName
					if (buddyInfo
							.containsHeader((byte) 0x05))
						cinGroupMember
								.setGroupNickName(buddyInfo.getHeader(
										(byte) 0x05)
										.getString());
					// GroupInfoType
					if (buddyInfo
							.containsHeader((byte) 0x06))
						cinGroupMember
								.setGroupInfoType(buddyInfo.getHeader(
										(byte) 0x06)
										.getInt64());

					members.add(cinGroupMember);
				}
				group1.Event.OnGroupMemberUpdated(group1, members,
						sourceUserId2, dateTime2);
				trans.sendResponse((byte) 0x80);

				if (CinClient.getTracer() instanceof CinDebugTracer) {
					CinDebugTracer _tracer = (CinDebugTracer) CinClient
							.getTracer();
					_tracer.info("####OnGroupMemberUpdated ");
				}

				break;
			case 0x13:// 群成员删除

				CinGroup group2 = (CinGroup) _client.getGroupDialogManager()
						.get(trans.request().From.getInt64());

				// Every 0x16 header carries one user id for the members who left.
				ArrayList<CinHeader> userIds = request
						.getHeaders((byte) 0x16);

				ArrayList<Long> leavedMembers = new ArrayList<Long>();
				long sourceUserId3 = -1;// 发送者id
				// As in the join case, the sender comes from header 0x12 here, not 0x03.
				if (request.containsHeader((byte) 0x12))
					sourceUserId3 = request.getHeader(
							(byte) 0x12).getInt64();

				long dateTime3 = -1;// 时间
				if (request.containsHeader((byte) 0x06))
					dateTime3 = request.getHeader(
							(byte) 0x06).getInt64();

				if (request.containsHeader((byte) 0x15)) {

					group2.setGroupVersion(request.getHeader(
							(byte) 0x15).getInt64());
					if (CinClient.getTracer() instanceof CinDebugTracer) {
						CinDebugTracer _tracer = (CinDebugTracer) CinClient
								.getTracer();
						_tracer.info("####EVENT_BUDDYLEAVED Version:"
								+ group2.getGroupVersion());
					}

				}
				// Header 0x0A chooses the outcome: 0 reports the listed ids as leaving and 1
				// reports dissolution. Any other value, for example 2, fires no callback but is
				// still answered. Without the header the request counts as a dissolution.
				if (request.containsHeader((byte) 0x0A)) {// 删除指定成员
					long type = request.getHeader((byte) 0x0A).getInt64();

					for (CinHeader header : userIds) {
						leavedMembers.add(header.getInt64());
					}

					if (type == 0) {

						group2.Event.OnGroupMemberLeaved(group2,
								leavedMembers, sourceUserId3, dateTime3);

						if (CinClient.getTracer() instanceof CinDebugTracer) {
							CinDebugTracer _tracer = (CinDebugTracer) CinClient
									.getTracer();
							_tracer.info("####OnGroupMemberLeaved ");
						}

					} else if (type == 1) {// 解散群

						group2.Event.onDissolutionGroupOK(group2);

						if (CinClient.getTracer() instanceof CinDebugTracer) {
							CinDebugTracer _tracer = (CinDebugTracer) CinClient
									.getTracer();
							_tracer.info("####onDissolutionGroupOK ");
						}

					}
				} else {// 解散群

					group2.Event.onDissolutionGroupOK(group2);

					if (CinClient.getTracer() instanceof CinDebugTracer) {
						CinDebugTracer _tracer = (CinDebugTracer) CinClient
								.getTracer();
						_tracer.info("####onDissolutionGroupOK no header type ");
					}

				}
				// Code 0x80 is sent on every path of this case, whichever callback, if any, fired.
				trans.sendResponse((byte) 0x80);

				break;
			default:
				// An unrecognized event byte leaves all group state untouched and is answered with
				// 0x82.
				trans.sendResponse((byte) 0x82);
				break;
			}
		}
	}
}
