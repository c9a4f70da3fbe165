package com.htc.video.videowidget.videoview.utilities.subtitle;

import static org.junit.Assert.assertEquals;

import com.htc.video.videowidget.videoview.utilities.subtitle.parser.SubtitleFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SubtitleNameListTest {

    @Test
    public void listsOneEntryPerSamiLanguageClass() throws Exception {
        File dir = SubtitleFiles.dir();
        File video = SubtitleFiles.write(dir, "clip.mp4", "", "UTF-8");
        SubtitleFiles.write(dir, "clip.smi", SubtitleFiles.SAMI, "UTF-8");
        SubtitleFiles.write(dir, "clip.srt", SubtitleFiles.SRT, "UTF-8");
        SubtitleFiles.write(dir, "other.srt", SubtitleFiles.SRT, "UTF-8");

        SubtitleNameList list = new SubtitleNameList(RuntimeEnvironment.getApplication(), null, video.getPath());

        assertEquals(Arrays.asList("<ENCC>clip.smi", "<KRCC>clip.smi", "clip.srt"), list.getSubtitleTitles());
        assertEquals(ISubtitleOperator.SubtitleType.SMI, list.getSubtitleType(1));
    }
}
