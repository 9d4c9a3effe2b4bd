/*
 * Routes incoming voice requests to the client, with the first byte of the request's event
 * selecting start (1), clip (2) or end (3). A start request finds the sender's dialog, builds a
 * receive-side ClientVoice and raises onVoiceReceived on that dialog. Clips and the end marker go
 * to ClientVoice's static handlers, keyed by the call id taken from header 5 as a string. The
 * client and user live in static fields that initialize must set before process runs.
 */
package com.dalnetix.cinclient.handler;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.CinDebugTracer;
import com.dalnetix.cinclient.CinHelper;
import com.dalnetix.cinclient.CinTracer;
import com.dalnetix.cinclient.dialog.CinDialog;
import com.dalnetix.cinclient.dialog.CinGroup;
import com.dalnetix.cinclient.dialog.ClientVoice;
import com.dalnetix.cinclient.service.CinUser;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

public class CinClientVoiceHandler
{
    /**
     * Shared by every call of process and set only through initialize; process relies on both
     * being non-null.
     */
    private static CinClient _client;
    private static CinUser _user;

    public static void initialize(CinClient client,CinUser user)
    {
        _client = client;
        _user = user;
    }

    /**
     * Drops a request silently if it has no sender, no event, an empty event or no header 5,
     * because every branch below needs the sender id, the event byte and the call id bytes.
     */
    public static void process(CinRequest request,CinTransaction trans)
    {
        if (request.From == null)
            return;

        if (request.Event == null)
            return;

        if (request.Event.getValueLength() <= 0)
            return;

        if (!request.containsHeader((byte)5))
            return;

        byte[] call_id = request.getHeader((byte)5).getValue();
        long from = request.From.getInt64();
        // Only the first event byte is read, and values other than 1, 2 and 3 fall through without
        // doing anything.
        switch (request.Event.getValue()[0])
        {
            case 1:

                CinDialog dialog;

                // Header 21 equal to 2 is checked before the group test, so such a request takes
                // its dialog from getFetion even when the sender id is a group id.
                if (request.containsHeader((byte)21)&&
                    request.getHeader((byte)21).getInt64()==2)
                    dialog = _client.getFetion(from);
                else if (CinHelper.isGroupId(from))
                {
                    // Group requests carry the group key in header 18; it is set only for a known group.
                    dialog = _client.getGroup(from);
                    if (dialog != null && request.containsHeader((byte)18))
                        ((CinGroup) dialog).setGourpMsgKey(request.getHeader((byte)18).getInt64());
                }
                else
                    dialog = _client.getDialog(from);

                // Type (header 10) and rate (header 19) must both be present; if either is
                // missing, no voice is created and no event is raised.
                if (request.containsHeader((byte)10) && 
                    request.containsHeader((byte)19))
                {
                    long voice_type = request.getHeader((byte)10).getInt64();
                    long voice_rate = request.getHeader((byte)19).getInt64(); //语音比特率

                    // Length stays 0 when header 6 is absent.
                    long length = 0;
                    if (request.containsHeader((byte)6))
                        length = request.getHeader((byte)6).getInt64();

                    // If no dialog was found for the sender, nothing is created or raised for this
                    // start request.
                    if (dialog != null)
                    {
                        if (CinHelper.isGroupId(from))
                        {
                            // For a group the voice is keyed to the group id, and the actual
                            // speaker comes from header 3, which is read without a presence check.
                            ClientVoice vo = ClientVoice.createVoice4Receive(from, call_id,
                                voice_type, voice_rate, length);
                            vo.setSourceId(request.getHeader((byte)3).getInt64());
                            if (request.containsHeader((byte)12))
                            {
                                // Header 12 equal to 1 marks the voice offline and any other value
                                // sets it online; without header 12 the setter is not called.
                                vo.setIsOffline(request.getHeader((byte)12).getInt64() == 1);
                                CinTracer tracer = CinClient.getTracer();
                                if (tracer instanceof CinDebugTracer)
                                        tracer.info("####VoiceHandler receive Group voice Message header Expire:"+request.getHeader((byte)12).getInt64() +" messageid:"+vo.getMessageId().toString());
                            }
                            ((CinGroup) dialog).Event.onVoiceReceived(vo);   
                        }
                        else
                        {
                            
                            // In a one-to-one dialog the voice is created under the local user's
                            // id rather than the sender's id.
                            ClientVoice vo = ClientVoice.createVoice4Receive(_user.getUserId(), call_id,
                                voice_type, voice_rate, length);
                            if (request.containsHeader((byte)12))
                                {
                                    vo.setIsOffline(request.getHeader((byte)12).getInt64() == 1);
                                     CinTracer tracer = CinClient.getTracer();
                                    if (tracer instanceof CinDebugTracer)
                                        tracer.info("####VoiceHandler receive voice Message header Expire:"+request.getHeader((byte)12).getInt64() +" messageid:"+vo.getMessageId().toString() );
                                }
                            dialog.Event.onVoiceReceived(vo);
                        }
                    }
                }
                break;

            case 2: //VoiceClip
                // A clip is ignored unless it has a non-empty body and an offset in header 22.
                if (request.getBody() != null && 
                    request.getBody().getValueLength() > 0 && 
                    request.containsHeader((byte)22))
                {
                    long offset = request.getHeader((byte)22).getInt64();
                    byte[] buffer = request.getBody().getValue();
                    // The call id bytes are turned into a string so this clip and the later end
                    // marker use the same key.
                    ClientVoice.processVoiceClip(CinHelper.bytes2String(call_id), offset, buffer);
                }
                break;

            case 3: //VoiceEnd
                // The end marker needs only the call id; no body or offset is read.
                ClientVoice.processVoiceEnd(CinHelper.bytes2String(call_id));
                break;
        }
    }
}
