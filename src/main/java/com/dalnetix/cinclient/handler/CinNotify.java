/*
 * Dispatches server notification requests to the client's event object by the first byte of the
 * request's event. Each case reads the headers it needs, fills any info object and calls one
 * notify method on the CinClientEvent captured by initialize. Say-hi and portrait-reaction notices
 * go through helpers that sub-dispatch on a header byte or on the event code. initialize must run
 * before receive. Where the code checks for a header, an absent one leaves a field unset or falls
 * back to -1, null or an empty string; headers read without a check must be present.
 */
package com.dalnetix.cinclient.handler;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.CinClientEvent;
import com.dalnetix.cinclient.CinDebugTracer;
import com.dalnetix.cinclient.CinTracer;
import com.dalnetix.cinclient.dialog.ICBCNotify;
import com.dalnetix.cinclient.service.contact.ContactIMSerciceTypeInfo;
import com.dalnetix.cinclient.service.contact.FriendBodyInfo;
import com.dalnetix.cinclient.service.contact.UrapportBuddy;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

import java.util.ArrayList;

public class CinNotify
{
    /**
     * Event codes used as case labels in receive next to the numeric literals.
     */
    public final static byte SayHi = 0x20;
    public final static byte NotifySayHi = 0x21;
    /**
     * Set by initialize; receive and every helper call through it.
     */
    private static CinClientEvent clientEvent;


    public static void initialize(CinClient client)
    {
        clientEvent = client.getEvent();
    }

    /**
     * The request must carry an event, because its first byte is read directly; codes with no case
     * are ignored.
     */
    public static void receive(CinRequest request)
    {
        CinTracer tracer = CinClient.getTracer();
        byte event = request.Event.getValue()[0];
        switch (event)
        {
            case (byte)0xff:
                // The notify object gets a user id only when header 1 is present.
                ICBCNotify notify = new ICBCNotify();
                if (request.containsHeader((byte)1))
                {
                    if (tracer instanceof CinDebugTracer)
                        tracer.info("####Notify_ICBCMessage From:" + request.getHeader((byte)1).getInt64());
                    notify.setUserId(request.getHeader((byte)1).getInt64());
                }
                if (tracer instanceof CinDebugTracer)
                    tracer.info("####Notify_ICBCMessage body:" + request.getBody());
                if (tracer instanceof CinDebugTracer)
                    tracer.info("####Notify_ICBCMessage bodys:" + request.getBodys());
                // Multiple bodies take precedence over the single body. For example, three bodies
                // give a three-entry list, a lone body gives one entry, and neither gives an empty
                // list that is still passed on.
                ArrayList<CinBody> mBodys = request.getBodys();
                ArrayList<byte[]> mICBCMessageList = new ArrayList<byte[]>();
                if (mBodys != null)
                {
                    for (int i=0;i<mBodys.size();i++)
                    {
                        mICBCMessageList.add(mBodys.get(i).getValue());
                    }
                }
                else if (request.getBody() != null)
                {
                    mICBCMessageList.add(request.getBody().getValue());
                }
                notify.setICBCMessage(mICBCMessageList);
                clientEvent.notifyICBCMessage(notify);
                break;
            case 63://系统发起的广播消息
                // The body is required; the third argument is header 5's raw bytes, or null when
                // header 5 is absent.
                clientEvent.systemNotify(request.From.getInt64(),
                    request.getBody().getString(),
                    request.containsHeader((byte)5) ? request.getHeader((byte)5).getValue() : null);
                break;
            case 22:
                //联系人朋友数量变化时受到次通知
                handleContactsVersionUpdated(request);
                break;
                
            case 23:
                //黑名单发生变动收到次通知
                    handleBlockListUpdated(request);
                break;
            case 24:
                    // The body holds a complete nested message, which is parsed here to build the
                    // buddy record.
                    CinMessage message = CinMessageReader.parse(request.getBody().getValue());
                    UrapportBuddy buddy = new UrapportBuddy(message);
                    String localName = buddy.getName();
                    long portraitVersion = -1;
                    // Portrait version is the first ';'-separated field of the portrait sequence,
                    // so "15;x" gives 15. Any exception, such as a null sequence or non-numeric
                    // text, leaves it at -1.
                    try
                    {
                        portraitVersion = Long.valueOf(buddy.getPortraitSequence().split(";")[0]);
                    }
                    catch (Exception e)
                    {
                    }
                    clientEvent.notifyAddedContactByOthers(request.From.getInt64(), portraitVersion, localName);
                break;
            case 65:
                FriendBodyInfo addInfo = new FriendBodyInfo();
                // The date stays -1 without header 6, and the user id and verify message are set
                // only when their headers exist.
                long addDate = -1;
                if (request.containsHeader((byte)1))
                {
                    addInfo.setUserId(request.getHeader((byte)1).getInt64());
                }
                if (request.containsHeader((byte)23))
                {
                    addInfo.setVerifyMsg(request.getHeader((byte)23).getString());
                }
                if (request.containsHeader((byte)6))
                {
                    addDate = request.getHeader((byte)6).getInt64();
                }
                clientEvent.notifyAddFriend(addInfo,addDate);
                break;
            case 66:
                // Follows the same pattern as the add case, adding version (header 21), friend
                // type (header 10) and local name (header 23), each set only when present.
                FriendBodyInfo agreeInfo = new FriendBodyInfo();
                long agreeDate = -1;
                if (request.containsHeader((byte)1))
                {
                    agreeInfo.setUserId(request.getHeader((byte)1).getInt64());
                }
                if (request.containsHeader((byte)21))
                {
                    agreeInfo.setVersion(request.getHeader((byte)21).getInt64());
                }
                if (request.containsHeader((byte)10))
                {
                    agreeInfo.setFriendTypeInfo(request.getHeader((byte)10).getInt64());
                }
                if (request.containsHeader((byte)23))
                {
                    agreeInfo.setLocalname(request.getHeader((byte)23).getString());
                }
                if (request.containsHeader((byte)6))
                {
                    agreeDate = request.getHeader((byte)6).getInt64();
                }
                clientEvent.notifyAgreeAddFriend(agreeInfo,agreeDate);
                break;
            case 67:
                // A delete carries only user id, version and date.
                FriendBodyInfo deleteInfo = new FriendBodyInfo();
                long deleteDate = -1;
                if (request.containsHeader((byte)1))
                {
                    deleteInfo.setUserId(request.getHeader((byte)1).getInt64());
                }
                if (request.containsHeader((byte)21))
                {
                    deleteInfo.setVersion(request.getHeader((byte)21).getInt64());
                }
                if (request.containsHeader((byte)6))
                {
                    deleteDate = request.getHeader((byte)6).getInt64();
                }
                clientEvent.notifyDeleteFriend(deleteInfo,deleteDate);
                break;
            case SayHi:
                handleSayHi(request);
                break;
            case NotifySayHi:
                // Only the sender id is forwarded for an accepted say-hi.
                clientEvent.notifySayHiAgree(request.From.getInt64());
                break;
            case 74:
                // User id and mobile number are each set only when their header is present.
                ContactIMSerciceTypeInfo contactIMSerciceTypeInfo = new ContactIMSerciceTypeInfo();
                if (request.containsHeader((byte)1)) {
                    contactIMSerciceTypeInfo.setUserId(request.getHeader((byte)1).getInt64());
                }
                if (request.containsHeader((byte)11)) {
                    contactIMSerciceTypeInfo.setMobileNo(request.getHeader((byte)11).getInt64());
                }
                clientEvent.notifyContactIMServiceOpen(contactIMSerciceTypeInfo);
                break;
            case 75:
                // Both values default to -1 and are only written to the debug tracer; this code
                // raises no event.
                long toUserId = -1;
                long mobileNo = -1;
                if (request.containsHeader((byte)1))
                {
                    toUserId = request.getHeader((byte)1).getInt64();
                    if (tracer instanceof CinDebugTracer)
                        tracer.info("####Notify_Modify_MobileNo userid:" + toUserId);
                }
                if (request.containsHeader((byte)11))
                {
                    mobileNo = request.getHeader((byte)11).getInt64();
                    if (tracer instanceof CinDebugTracer)
                        tracer.info("####Notify_Modify_MobileNo mobileNo:" + mobileNo);
                }
                break;
            // The three portrait reactions share one header reader, and the event byte picks the
            // callback.
            case 48:
            case 49:
            case 50:
                handlePortraitAction(event, request);
                break;
            default:
                break;
        }

    }

    /**
     * Header 21 must be present; its 64-bit value is passed on as the new block-list version.
     */
    private static void handleBlockListUpdated(CinRequest request)
    {
        clientEvent.notifyBlockListUpdated(request.getHeader((byte)21).getInt64());
    }

    private static void handleContactsVersionUpdated(CinRequest request)
    {
        // Header 21 must be present here as well; its value becomes the contacts version.
        clientEvent.notifyContactsVersionUpdated(request.getHeader((byte)21).getInt64());
    }

    /**
     * Needs the sender, the body and header 10; headers 22, 23 and 18 are optional.
     */
    private static void handleSayHi(CinRequest request)
    {
        long mUserId = request.From.getInt64();

        long version = -1;
        try
        {
            // Same parse as the added-by-others case: "7;abc" gives 7, and a missing header 22 or
            // bad text leaves -1.
            version = Long.valueOf(request.getHeader((byte)22).getString().split(";")[0]);
        }
        catch (Exception e)
        {
        }

        String mNickName = null;
        if (request.getHeader((byte)23) != null)
        {
            mNickName = request.getHeader((byte)23).getString();
        }

        String mResonString = request.getBody().getString();
        // Only the first byte of header 10 chooses the say-hi variant.
        byte mAddType = request.getHeader((byte)10).getValue()[0];

        switch (mAddType)
        {
            case 0x01:
                clientEvent.notifySearchSayHi(mUserId, version, mNickName, mResonString);
                break;

            case 0x02:
                clientEvent.notifyNewNoteSayHi(mUserId, version, mNickName, mResonString);
                break;

            case 0x03:

                // Distance defaults to an empty string, not null, when header 18 is missing.
                String mDistance = "";
                if (request.getHeader((byte)18) != null)
                {
                    mDistance = request.getHeader((byte)18).getString();
                }
                clientEvent.notifyLocationSayHi(mUserId, version, mNickName, mResonString, mDistance);
                break;

            case 0x04:
                clientEvent.notifyNewShakeSayHi(mUserId, version, mNickName, mResonString);
                break;

            // Unknown add types raise nothing.
            default:
                break;
        }
    }

    private static void handlePortraitAction(byte noti, CinRequest request)
    {
        // Headers 22, 6 and 23 are read without presence checks. The sender becomes the first
        // callback argument and header 6 the last.
        long mToUserId = request.From.getInt64();
        long mPortraitId = request.getHeader((byte)22).getInt64();
        long mFromUserId = request.getHeader((byte)6).getInt64();
        String mPortraitURL = request.getHeader((byte)23).getString();

        // receive calls this only for codes 48, 49 and 50, so every call matches one case.
        switch (noti)
        {
            case 48:
                clientEvent.notifyLikePortrait(mToUserId, mPortraitId, mPortraitURL, mFromUserId);
                break;

            case 49:
                clientEvent.notifyKissPortrait(mToUserId, mPortraitId, mPortraitURL, mFromUserId);
                break;

            case 50:
                clientEvent.notifyRemarkPortrait(mToUserId, mPortraitId, mPortraitURL, mFromUserId);
                break;
        }
    }

}
