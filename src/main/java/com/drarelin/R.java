package com.drarelin;

public final class R {
    public static final class array {
        public static final int RecordBitrate1=0x7f040003;
        public static final int RecordBitrate2=0x7f040004;
        public static final int RecordBitrate3=0x7f040005;
        public static final int RecordEncode=0x7f040001;
        public static final int RecordMode=0x7f040000;
        public static final int RecordSamplerate=0x7f040002;
        public static final int popup1=0x7f040006;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int goback_gray=0x7f020000;
        public static final int goback_gray_small=0x7f020001;
        public static final int ic_launcher=0x7f020002;
        public static final int list=0x7f020003;
        public static final int microphone=0x7f020004;
        public static final int microphone_himid=0x7f020005;
        public static final int microphone_mid=0x7f020006;
        public static final int pause=0x7f020007;
        public static final int pause2=0x7f020008;
        public static final int pause_pushed=0x7f020009;
        public static final int playpause2=0x7f02000a;
        public static final int recicon=0x7f02000b;
        public static final int record=0x7f02000c;
        public static final int record_push=0x7f02000d;
        public static final int record_pushed=0x7f02000e;
        public static final int setting=0x7f02000f;
        public static final int setting_small=0x7f020010;
        public static final int setting_small_pushed=0x7f020011;
        public static final int stop=0x7f020012;
        public static final int stop2=0x7f020013;
        public static final int stop_p=0x7f020014;
        public static final int stopicon=0x7f020015;
    }
    public static final class id {
        public static final int OrderSize=0x7f060018;
        public static final int Order_txt=0x7f060016;
        public static final int audioList=0x7f06001a;
        public static final int audiofilename=0x7f060001;
        public static final int audiolength=0x7f060002;
        public static final int audiorow=0x7f060000;
        public static final int bitrate=0x7f060011;
        public static final int ch_length=0x7f060019;
        public static final int ch_name=0x7f060017;
        public static final int duration=0x7f06001d;
        public static final int empty=0x7f06000b;
        public static final int empty1=0x7f06000c;
        public static final int empty2=0x7f06000f;
        public static final int emptytext=0x7f060008;
        public static final int encode=0x7f06000e;
        public static final int filename=0x7f06001b;
        public static final int goback=0x7f060013;
        public static final int list=0x7f060005;
        public static final int mode=0x7f06000d;
        public static final int pagePlay=0x7f060012;
        public static final int pageRecord=0x7f060004;
        public static final int page_view=0x7f06001f;
        public static final int progress=0x7f06001c;
        public static final int progressWait=0x7f06001e;
        public static final int recordbtn=0x7f060009;
        public static final int rename_txt=0x7f060003;
        public static final int repeat=0x7f060015;
        public static final int repeat_txt=0x7f060014;
        public static final int samplerate=0x7f060010;
        public static final int setting=0x7f060006;
        public static final int stopbtn=0x7f06000a;
        public static final int time=0x7f060007;
        public static final int webvieww=0x7f060020;
    }
    public static final class layout {
        public static final int audioclip=0x7f030000;
        public static final int fullad=0x7f030001;
        public static final int longclickdlg=0x7f030002;
        public static final int main=0x7f030003;
        public static final int progressbar=0x7f030004;
        public static final int webview=0x7f030005;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int hello=0x7f050000;
    }
}
