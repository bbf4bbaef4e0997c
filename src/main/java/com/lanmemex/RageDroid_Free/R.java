package com.lanmemex.RageDroid_Free;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
        public static final int reddroid=0x7f020001;
    }
    public static final class id {
        public static final int actually=0x7f06000c;
        public static final int addface=0x7f060045;
        public static final int addpanel=0x7f060048;
        public static final int addtext=0x7f060046;
        public static final int all=0x7f060044;
        public static final int angry=0x7f06000d;
        public static final int black=0x7f060032;
        public static final int blue=0x7f060035;
        public static final int bring=0x7f060041;
        public static final int cancel=0x7f060005;
        public static final int canvas=0x7f06003a;
        public static final int cereal=0x7f06000e;
        public static final int colors=0x7f06000f;
        public static final int comicmenu=0x7f06003b;
        public static final int copy=0x7f06003d;
        public static final int create=0x7f060002;
        public static final int custom=0x7f060010;
        public static final int datalist=0x7f060000;
        public static final int delete=0x7f060004;
        public static final int determined=0x7f060011;
        public static final int downquality=0x7f06004d;
        public static final int editgroup=0x7f06003c;
        public static final int female1=0x7f060012;
        public static final int female2=0x7f060013;
        public static final int female3=0x7f060014;
        public static final int female4=0x7f060015;
        public static final int fffffffuuuuuuuuuuuud=0x7f060016;
        public static final int fit=0x7f06003f;
        public static final int foldertable=0x7f06000a;
        public static final int fonter=0x7f06002f;
        public static final int fontsize=0x7f060030;
        public static final int happy=0x7f060017;
        public static final int intpass=0x7f060028;
        public static final int intro=0x7f060026;
        public static final int inttitle=0x7f06002a;
        public static final int laughing=0x7f060018;
        public static final int lock=0x7f060042;
        public static final int lockall=0x7f06004a;
        public static final int madagascar=0x7f060019;
        public static final int malicious=0x7f06001a;
        public static final int miscellaneous=0x7f06001b;
        public static final int modify=0x7f060040;
        public static final int mygallery=0x7f060006;
        public static final int neutral=0x7f06001c;
        public static final int numpanels=0x7f060039;
        public static final int ok=0x7f060036;
        public static final int okay=0x7f06002c;
        public static final int open=0x7f060003;
        public static final int other=0x7f060047;
        public static final int panelprompt=0x7f060038;
        public static final int password=0x7f060029;
        public static final int pending=0x7f060008;
        public static final int pleasure=0x7f06001d;
        public static final int progress=0x7f060007;
        public static final int rage=0x7f06001e;
        public static final int rageintro=0x7f060001;
        public static final int red=0x7f060033;
        public static final int redtitle=0x7f06002b;
        public static final int remove=0x7f060043;
        public static final int removepanel=0x7f060049;
        public static final int resize=0x7f06003e;
        public static final int sad=0x7f06001f;
        public static final int save=0x7f060050;
        public static final int savebitmap=0x7f06004e;
        public static final int select=0x7f06002e;
        public static final int selecter=0x7f06002d;
        public static final int some=0x7f060020;
        public static final int stupidity=0x7f060021;
        public static final int surprised=0x7f060022;
        public static final int text=0x7f060023;
        public static final int texttwo=0x7f060031;
        public static final int tree=0x7f060024;
        public static final int twopanel=0x7f06000b;
        public static final int typenamer=0x7f060037;
        public static final int unlockall=0x7f06004b;
        public static final int upload=0x7f06004f;
        public static final int upquality=0x7f06004c;
        public static final int username=0x7f060027;
        public static final int victorious=0x7f060025;
        public static final int wait=0x7f060009;
        public static final int white=0x7f060034;
    }
    public static final class layout {
        public static final int choosedatabase=0x7f030000;
        public static final int main=0x7f030001;
        public static final int mygallery=0x7f030002;
        public static final int pause=0x7f030003;
        public static final int pending=0x7f030004;
        public static final int picsgallery=0x7f030005;
        public static final int picslayout=0x7f030006;
        public static final int reddit=0x7f030007;
        public static final int selectface=0x7f030008;
        public static final int textfind=0x7f030009;
        public static final int typename=0x7f03000a;
        public static final int workspace=0x7f03000b;
    }
    public static final class menu {
        public static final int comicmenu=0x7f050000;
    }
    public static final class string {
        public static final int app_name=0x7f040001;
        public static final int hello=0x7f040000;
    }
}
