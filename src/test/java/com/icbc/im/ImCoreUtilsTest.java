package com.icbc.im;

import static org.junit.Assert.assertEquals;

import com.icbc.im.datastruct.ValueObject;
import com.icbc.im.media.voice.OpenCoreAmr;
import com.icbc.im.media.voice.VoiceTools;
import com.icbc.im.ui.support.MsgDateGetter;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.text.SimpleDateFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** IM core helpers through the first-commit code that uses them. */
@RunWith(RobolectricTestRunner.class)
public class ImCoreUtilsTest {

    /** XML packing of the I0005/I0010 value objects escapes and restores the special characters. */
    @Test
    public void valueObjectXmlEscapesRoundTrip() {
        ValueObject vo = new ValueObject();
        String packed = vo.specialXmlCharacterPack("a<b & \"c\"");
        assertEquals("a&lt;b &amp; &quot;c&quot;", packed);
        assertEquals("a<b & \"c\"", vo.specialXmlCharacterParser(packed));
    }

    /** Comma lists keep empty fields, so later values stay under their own names. */
    @Test
    public void multiValueKeepsEmptyFieldPositions() {
        ValueObject vo = new ValueObject();
        vo.putMultiStringValue("A,B,C", "1,,3");
        assertEquals("3", vo.getStringValue("C"));
        assertEquals("1,,3", vo.getMultiStringValue("A,B,C"));
    }

    /** A recorded voice file's length excludes the AMR header: 100 bytes in mode 0 = 7 frames. */
    @Test
    public void voiceDurationCountsFramesOnly() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "v.amr");
        ArrayList<byte[]> clips = new ArrayList<byte[]>();
        clips.add(new byte[60]);
        clips.add(new byte[40]);
        VoiceTools.BuffersToAmrFile(clips, f.getPath());
        assertEquals(1140, OpenCoreAmr.computePeriodInMillisec(0, f.getPath()));
        assertEquals(1, VoiceTools.getAmrDatas(f.getPath()).size());
        assertEquals(100, VoiceTools.getAmrDatas(f.getPath()).get(0).length);
    }

    /** The session list shows only the time for today's messages. */
    @Test
    public void sessionDateOfTodayIsTimeOnly() {
        Date now = new Date();
        assertEquals(new SimpleDateFormat("HH:mm").format(now),
                MsgDateGetter.getNaviItemDate(now, RuntimeEnvironment.getApplication().getResources()));
    }
}
