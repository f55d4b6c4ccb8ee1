/*
 * Holds the voice calculator's fixed data, plus a few shared mutable static fields. Enums give
 * each language, play mode, purchase amount, point value and sound slot a fixed int. The int
 * arrays map those slots to raw sound resources, and two string tables list the voices and images
 * offered for purchase. Several structures must stay in step: each enum's getInt values are
 * positions in a matching array, and row i of purchaseVoiceList matches entry i of both original
 * sound lists. The four non-final static fields start null and are only assigned outside this
 * class.
 */
package com.dorrirex.calculator;

import android.media.SoundPool;

import java.util.ArrayList;

/**
 * Every member is static or a nested type, so its contents are read through the class name without
 * creating an instance.
 */
public class AppProperty {

    /**
     * The sound tables and share texts below each come as a Jp and a Tw set, one for each of these
     * two values.
     */
    public enum Language {
        JP,
        TW
    };

    /**
     * The first four SoundIndexForMain slots are named after these modes in the same order, so
     * ordinal() 0-3 here equals getInt() of SE_NORMAL through SE_ORIGINAL. The fifth slot,
     * SE_ORIGINAL_TW, has no mode of its own.
     */
    public enum PlayMode {
        NORMAL_MODE,
        CRY_MODE,
        ANGRY_MODE,
        ORIGINAL_MODE
    };

    /**
     * The int held in each constant equals the number in its name, even though the field is called
     * id. Constants are declared from 5000 down to 50, so ordinal() counts up while the amount
     * counts down; use getInt for the amount.
     */
    public static enum PurchaseMenu {
        PC_POINT_5000(5000),
        PC_POINT_3000(3000),
        PC_POINT_2000(2000),
        PC_POINT_1500(1500),
        PC_POINT_1200(1200),
        PC_POINT_1000(1000),
        PC_POINT_500(500),
        PC_POINT_300(300),
        PC_POINT_150(150),
        PC_POINT_100(100),
        PC_POINT_50(50);

        private final int id;

        PurchaseMenu(int id) { this.id = id; }

        /**
         * Returns the stored amount, for example PC_POINT_1500.getInt() gives 1500.
         */
        public int getInt() { return this.id; }
    };

    /**
     * Declaration order is not sorted by value: TRY_POINT_1 has ordinal 2 but value 1, and
     * DAILY_POINT_2 has ordinal 1 but value 2. Read amounts through getInt, never through
     * ordinal().
     */
    public static enum PointValue {
        FREE_POINT_0(0),
        DAILY_POINT_2(2),
        TRY_POINT_1(1),

        /**
         * The value 15 matches the "15" price strings in purchaseVoiceList and purchaseImageList.
         * Those are separate literals, so changing one leaves the others as they are.
         */
        DL_POINT_15(15),
        STDPLAN_POINT_45(45);

        private final int id;

        PointValue(int id) { this.id = id; }

        /**
         * Returns the point amount, for example STDPLAN_POINT_45.getInt() gives 45.
         */
        public int getInt() { return this.id; }
    };

    /**
     * Values 0-4 are positions in mainSoundIdList, in the same order. For example,
     * SE_ANGRY.getInt() is 2, which selects R.raw.angry. A new slot needs a new array entry at the
     * matching position.
     */
    public static enum SoundIndexForMain {
        SE_NORMAL(0),
        SE_CRY(1),
        SE_ANGRY(2),
        SE_ORIGINAL(3),
        SE_ORIGINAL_TW(4);

        private final int id;

        SoundIndexForMain(int id) { this.id = id; }

        public int getInt() { return this.id; }
    };

    /**
     * Values 0-18 are positions in the six 19-entry normal, cry and angry lists, Jp and Tw alike.
     * The order runs in rows of four: AC BS % ÷, then 7 8 9 ×, then 4 5 6 −, then 1 2 3 +, then 0
     * . =. These values do not fit the original sound lists, which order their keys differently.
     */
    public static enum SoundIndexForCalc {
        SE_AC(0),
        SE_BS(1),
        SE_PERC(2),
        SE_DIV(3),
        SE_SEVEN(4),
        SE_EIGHT(5),
        SE_NINE(6),
        SE_MULTI(7),
        SE_FOUR(8),
        SE_FIVE(9),
        SE_SIX(10),
        SE_MINUS(11),
        SE_ONE(12),
        SE_TWO(13),
        SE_THREE(14),
        SE_PLUS(15),
        SE_ZERO(16),
        SE_DOT(17),
        SE_EQUAL(18);

        private final int id;

        SoundIndexForCalc(int id) { this.id = id; }

        public int getInt() { return this.id; }
    };

    /**
     * A boxed Boolean fixed to true. Because it is static final it cannot change at run time, so a
     * different value needs a rebuild.
     */
    public static final Boolean googlePlay = true;

    /**
     * Shared across the whole process and starts null. Unlike the preference keys below, a value
     * held here is lost when the process ends.
     */
    public static String gSavedEditButtonString = null;

    /**
     * Name string for the stored preferences. Each PREF_ string below is a key within it, and the
     * BOOL, STRING, OBJECT or INT in each constant name says what kind of value it labels.
     */
    public static final String APP_PREFERENCE = "COM_DORRIREX_CALCULATOR";

    /**
     * Keep every key string unique and unchanged: an edited key names a different stored entry, so
     * values saved under the old string would no longer be found. Some keys end in an underscore
     * and others do not; keep each exactly as written.
     */
    public static final String PREF_BOOL_DL_ORIGINALVOICE = "PBDOV_";
    public static final String PREF_STRING_CHK_ORIGINALVOICE = "PSCOV_";
    public static final String PREF_OBJECT_ORIGINALSOUNDLIST = "POOSL";
    public static final String PREF_INT_USELIMIT = "PIUL";

    public static final String PREF_BOOL_DL_ORIGINALIMAGE = "PBDOI_";
    public static final String PREF_STRING_CHK_ORIGINALIMAGE = "PSCOI";
    public static final String PREF_BOOL_FIRSTBOOT = "PBFB";
    public static final String PREF_BOOL_FIRSTORIGINAL = "PBFO";
    public static final String PREF_BOOL_LANGUAGE_TW = "PBL";
    public static final String PREF_INT_MYPOINT = "PIMP";
    public static final String PREF_STRING_USERID = "PSUSERID";
    public static final String PREF_BOOL_SHAREUNLOCK_CRYMODE = "PBSULC";
    public static final String PREF_BOOL_SHAREUNLOCK_ANGRYMODE = "PBSULA";
    public static final String PREF_BOOL_STANDARDPLAN_FOR_CRYMODE = "PBSTDPC";
    public static final String PREF_BOOL_STANDARDPLAN_FOR_ANGRYMODE = "PBSTDPA";
    public static final String PREF_BOOL_LIMITUNLOCK_ANGRYMODE = "PBLULA";
    public static final String PREF_BOOL_LIMITUNLOCK_CRYMODE = "PBLULC";

    /**
     * These two keys follow the same underscore ending as the download keys for voice and image
     * above.
     */
    public static final String PREF_BOOL_TRY_ORIGINALVOICE = "PBTOV_";
    public static final String PREF_BOOL_TRY_ORIGINALIMAGE = "PBTOI_";

    public static final String URL_GASH_PURCHASE = "http://mwpayment.example/MiddleWareWeb/";

    public static final String URL_GET_GASHPOINT = "http://api.example/calc/get_point.php";
    public static final String URL_GET_USERID = "http://api.example/calc/get_userid.php";

    /**
     * Every first-column name in purchaseImageList is this prefix followed by two digits from 01
     * to 20. For example, "buyimage07" equals PREFIX_IMAGE + "07".
     */
    public static final String PREFIX_IMAGE = "buyimage";
    public static final String PREFIX_SAMPLE = "sample";

    /**
     * Five entries, indexed by SoundIndexForMain.getInt(); position 4 is the TW-only original
     * sound.
     */
    public static final int[] mainSoundIdList =
            // (normal SE),(cry SE),(angry SE),(original SE),(original SE for tw)
            {R.raw.normal, R.raw.cry, R.raw.angry, R.raw.original, R.raw.original_tw};

    /**
     * Nineteen entries in SoundIndexForCalc order. For example, SE_MINUS is 11, which counts AC 0,
     * BS 1, PERC 2, DIV 3, 7 4, 8 5, 9 6, × 7, 4 8, 5 9, 6 10, and lands on normal_minus_tw.
     */
    public static final int[] normalSoundIdListTw =
            //  AC    ,    BS    ,    PERC ,    DIV  ,   7    ,    8     ,    9   ,
            {R.raw.normal_ac_tw, R.raw.normal_bs_tw, R.raw.normal_perc_tw, R.raw.normal_div_tw, R.raw.normal_seven_tw, R.raw.normal_eight_tw, R.raw.normal_nine_tw,
            //  MULTI,    4    ,    5    ,     6    ,   MINUS,    1   ,    2    ,
                    R.raw.normal_multi_tw, R.raw.normal_four_tw, R.raw.normal_five_tw, R.raw.normal_six_tw, R.raw.normal_minus_tw, R.raw.normal_one_tw, R.raw.normal_two_tw,
            //  3    ,    PLUS ,    0   ,    DOT  ,   EQUAL
                    R.raw.normal_three_tw, R.raw.normal_plus_tw, R.raw.normal_zero_tw, R.raw.normal_dot_tw, R.raw.normal_equal_tw};

    /**
     * Same order and length as the normal list, so one index picks the same key in every mode.
     * Index 16 is zero in all six lists.
     */
    public static final int[] crySoundIdListTw =
            //  AC    ,    BS    ,    PERC ,    DIV  ,   7    ,    8     ,    9   ,
            {R.raw.cry_ac_tw, R.raw.cry_bs_tw, R.raw.cry_perc_tw, R.raw.cry_div_tw, R.raw.cry_seven_tw, R.raw.cry_eight_tw, R.raw.cry_nine_tw,
            //  MULTI,    4    ,    5    ,     6    ,   MINUS,    1   ,    2    ,
                    R.raw.cry_multi_tw, R.raw.cry_four_tw, R.raw.cry_five_tw, R.raw.cry_six_tw, R.raw.cry_minus_tw, R.raw.cry_one_tw, R.raw.cry_two_tw,
            //  3    ,    PLUS ,    0   ,    DOT  ,   EQUAL
                    R.raw.cry_three_tw, R.raw.cry_plus_tw, R.raw.cry_zero_tw, R.raw.cry_dot_tw, R.raw.cry_equal_tw};

    /**
     * Same layout as the other Tw lists; if one list gains or loses an entry, every later index
     * shifts and no longer matches SoundIndexForCalc.
     */
    public static final int[] angrySoundIdListTw =
            //  AC    ,    BS    ,    PERC ,    DIV  ,    7     ,    8     ,    9   ,
            {R.raw.angry_ac_tw, R.raw.angry_bs_tw, R.raw.angry_perc_tw, R.raw.angry_div_tw, R.raw.angry_seven_tw, R.raw.angry_eight_tw, R.raw.angry_nine_tw,
            //MULTI  ,    4    ,    5    ,     6    ,    MINUS,    1   ,    2    ,
                    R.raw.angry_multi_tw, R.raw.angry_four_tw, R.raw.angry_five_tw, R.raw.angry_six_tw, R.raw.angry_minus_tw, R.raw.angry_one_tw, R.raw.angry_two_tw,
            //   3    ,    PLUS ,    0   ,    DOT  ,   EQUAL
                    R.raw.angry_three_tw, R.raw.angry_plus_tw, R.raw.angry_zero_tw, R.raw.angry_dot_tw, R.raw.angry_equal_tw};

    /**
     * The Jp lists mirror the Tw lists entry for entry, so switching language while keeping the
     * index swaps only the recording, not the key.
     */
    public static final int[] normalSoundIdListJp =
            //  AC   ,    BS   ,   PERC ,    DIV  ,    7    ,    8    ,    9   ,
            {R.raw.normal_ac, R.raw.normal_bs, R.raw.normal_perc, R.raw.normal_div, R.raw.normal_seven, R.raw.normal_eight, R.raw.normal_nine,
            //MULTI   ,    4    ,    5    ,     6   ,   MINUS,    1   ,    2    ,
                    R.raw.normal_multi, R.raw.normal_four, R.raw.normal_five, R.raw.normal_six, R.raw.normal_minus, R.raw.normal_one, R.raw.normal_two,
            //   3   ,    PLUS ,    0   ,    DOT  ,   EQUAL
                    R.raw.normal_three, R.raw.normal_plus, R.raw.normal_zero, R.raw.normal_dot, R.raw.normal_equal};

    public static final int[] crySoundIdListJp =
            //     AC   ,    BS   ,   PERC ,    DIV  ,    7    ,    8    ,    9   ,
            {R.raw.cry_ac, R.raw.cry_bs, R.raw.cry_perc, R.raw.cry_div, R.raw.cry_seven, R.raw.cry_eight, R.raw.cry_nine,
            //MULTI   ,    4    ,    5    ,     6   ,   MINUS,    1   ,    2    ,
                    R.raw.cry_multi, R.raw.cry_four, R.raw.cry_five, R.raw.cry_six, R.raw.cry_minus, R.raw.cry_one, R.raw.cry_two,
            //   3    ,    PLUS ,    0   ,    DOT  ,   EQUAL
                    R.raw.cry_three, R.raw.cry_plus, R.raw.cry_zero, R.raw.cry_dot, R.raw.cry_equal};

    public static final int[] angrySoundIdListJp =
            //     AC   ,    BS   ,   PERC ,    DIV  ,    7    ,    8    ,    9   ,
            {R.raw.angry_ac, R.raw.angry_bs, R.raw.angry_perc, R.raw.angry_div, R.raw.angry_seven, R.raw.angry_eight, R.raw.angry_nine,
            //MULTI   ,    4    ,    5    ,     6   ,   MINUS,    1   ,    2    ,
                    R.raw.angry_multi, R.raw.angry_four, R.raw.angry_five, R.raw.angry_six, R.raw.angry_minus, R.raw.angry_one, R.raw.angry_two,
            //   3    ,    PLUS ,    0   ,   DOT  ,    EQUAL
                    R.raw.angry_three, R.raw.angry_plus, R.raw.angry_zero, R.raw.angry_dot, R.raw.angry_equal};

    /**
     * 95 entries: five groups of 19 (energy, sweet, question, scary, secret) in a different key
     * order, 1-9, 0, ×, ÷, +, −, =, %, ., AC, BS. An entry sits at group*19 + key position. For
     * example, sweet ÷ is 1*19 + 11 = 30. SoundIndexForCalc does not apply here: index 3 in this
     * list is four, not DIV.
     */
    public static final int[] originalSoundIdListTw =
            //  1    ,    2     ,    3    ,    4    ,    5    ,    6    ,    7    ,     8    ,    9    ,    0    ,   MULTI ,    DIV  ,   PLUS,    MINUS,   EQUAL,    PERC ,   DOT ,    AC   ,    BS
            {R.raw.energy_one_tw, R.raw.energy_two_tw, R.raw.energy_three_tw, R.raw.energy_four_tw, R.raw.energy_five_tw, R.raw.energy_six_tw, R.raw.energy_seven_tw, R.raw.energy_eight_tw, R.raw.energy_nine_tw, R.raw.energy_zero_tw, R.raw.energy_multi_tw, R.raw.energy_div_tw, R.raw.energy_plus_tw, R.raw.energy_minus_tw, R.raw.energy_equal_tw, R.raw.energy_perc_tw, R.raw.energy_dot_tw, R.raw.energy_ac_tw, R.raw.energy_bs_tw,
                    R.raw.sweet_one_tw, R.raw.sweet_two_tw, R.raw.sweet_three_tw, R.raw.sweet_four_tw, R.raw.sweet_five_tw, R.raw.sweet_six_tw, R.raw.sweet_seven_tw, R.raw.sweet_eight_tw, R.raw.sweet_nine_tw, R.raw.sweet_zero_tw, R.raw.sweet_multi_tw, R.raw.sweet_div_tw, R.raw.sweet_plus_tw, R.raw.sweet_minus_tw, R.raw.sweet_equal_tw, R.raw.sweet_perc_tw, R.raw.sweet_dot_tw, R.raw.sweet_ac_tw, R.raw.sweet_bs_tw,
                    R.raw.question_one_tw, R.raw.question_two_tw, R.raw.question_three_tw, R.raw.question_four_tw, R.raw.question_five_tw, R.raw.question_six_tw, R.raw.question_seven_tw, R.raw.question_eight_tw, R.raw.question_nine_tw, R.raw.question_zero_tw, R.raw.question_multi_tw, R.raw.question_div_tw, R.raw.question_plus_tw, R.raw.question_minus_tw, R.raw.question_equal_tw, R.raw.question_perc_tw, R.raw.question_dot_tw, R.raw.question_ac_tw, R.raw.question_bs_tw,
                    R.raw.scary_one_tw, R.raw.scary_two_tw, R.raw.scary_three_tw, R.raw.scary_four_tw, R.raw.scary_five_tw, R.raw.scary_six_tw, R.raw.scary_seven_tw, R.raw.scary_eight_tw, R.raw.scary_nine_tw, R.raw.scary_zero_tw, R.raw.scary_multi_tw, R.raw.scary_div_tw, R.raw.scary_plus_tw, R.raw.scary_minus_tw, R.raw.scary_equal_tw, R.raw.scary_perc_tw, R.raw.scary_dot_tw, R.raw.scary_ac_tw, R.raw.scary_bs_tw,
                    R.raw.secret_one_tw, R.raw.secret_two_tw, R.raw.secret_three_tw, R.raw.secret_four_tw, R.raw.secret_five_tw, R.raw.secret_six_tw, R.raw.secret_seven_tw, R.raw.secret_eight_tw, R.raw.secret_nine_tw, R.raw.secret_zero_tw, R.raw.secret_multi_tw, R.raw.secret_div_tw, R.raw.secret_plus_tw, R.raw.secret_minus_tw, R.raw.secret_equal_tw, R.raw.secret_perc_tw, R.raw.secret_dot_tw, R.raw.secret_ac_tw, R.raw.secret_bs_tw};

    /**
     * Same layout as the Tw list. Index i here, index i in the Tw list and row i of
     * purchaseVoiceList all name the same voice; the Tw resource name adds "_tw".
     */
    public static final int[] originalSoundIdListJp =
            //  1   ,    2    ,    3   ,    4    ,    5   ,    6   ,   7    ,    8  ,   9    ,    0   ,  MULTI,   DIV   ,   PLUS ,   MINUS,   EQUAL,    PERC ,   DOT  ,    AC   ,   BS
            {R.raw.energy_one, R.raw.energy_two, R.raw.energy_three, R.raw.energy_four, R.raw.energy_five, R.raw.energy_six, R.raw.energy_seven, R.raw.energy_eight, R.raw.energy_nine, R.raw.energy_zero, R.raw.energy_multi, R.raw.energy_div, R.raw.energy_plus, R.raw.energy_minus, R.raw.energy_equal, R.raw.energy_perc, R.raw.energy_dot, R.raw.energy_ac, R.raw.energy_bs,
                    R.raw.sweet_one, R.raw.sweet_two, R.raw.sweet_three, R.raw.sweet_four, R.raw.sweet_five, R.raw.sweet_six, R.raw.sweet_seven, R.raw.sweet_eight, R.raw.sweet_nine, R.raw.sweet_zero, R.raw.sweet_multi, R.raw.sweet_div, R.raw.sweet_plus, R.raw.sweet_minus, R.raw.sweet_equal, R.raw.sweet_perc, R.raw.sweet_dot, R.raw.sweet_ac, R.raw.sweet_bs,
                    R.raw.question_one, R.raw.question_two, R.raw.question_three, R.raw.question_four, R.raw.question_five, R.raw.question_six, R.raw.question_seven, R.raw.question_eight, R.raw.question_nine, R.raw.question_zero, R.raw.question_multi, R.raw.question_div, R.raw.question_plus, R.raw.question_minus, R.raw.question_equal, R.raw.question_perc, R.raw.question_dot, R.raw.question_ac, R.raw.question_bs,
                    R.raw.scary_one, R.raw.scary_two, R.raw.scary_three, R.raw.scary_four, R.raw.scary_five, R.raw.scary_six, R.raw.scary_seven, R.raw.scary_eight, R.raw.scary_nine, R.raw.scary_zero, R.raw.scary_multi, R.raw.scary_div, R.raw.scary_plus, R.raw.scary_minus, R.raw.scary_equal, R.raw.scary_perc, R.raw.scary_dot, R.raw.scary_ac, R.raw.scary_bs,
                    R.raw.secret_one, R.raw.secret_two, R.raw.secret_three, R.raw.secret_four, R.raw.secret_five, R.raw.secret_six, R.raw.secret_seven, R.raw.secret_eight, R.raw.secret_nine, R.raw.secret_zero, R.raw.secret_multi, R.raw.secret_div, R.raw.secret_plus, R.raw.secret_minus, R.raw.secret_equal, R.raw.secret_perc, R.raw.secret_dot, R.raw.secret_ac, R.raw.secret_bs};

    /**
     * Shared SoundPool that starts null. Nothing in this class creates or releases it, so every
     * reader must allow for null.
     */
    public static SoundPool spForOriginal = null;
    /**
     * Both lists start null. No code in this class ties them to spForOriginal or to each other, so
     * whoever fills them must keep them consistent.
     */
    public static ArrayList<Integer> soundArrayForOriginal = null;
    public static ArrayList<Integer> soundIndexArrayForOriginal = null;

    // sound info for purchase
    // [file name] [label]          [price]　[initial limit]
    public static final String[][] purchaseVoiceList =
            {{"energy_one", "Energy Voice 1", "15", "1"}, // initial voice
            {"energy_two", "Energy Voice 2", "15", "0"},
            {"energy_three", "Energy Voice 3", "15", "0"},
            {"energy_four", "Energy Voice 4", "15", "0"},
            {"energy_five", "Energy Voice 5", "15", "0"},
            {"energy_six", "Energy Voice 6", "15", "0"},
            {"energy_seven", "Energy Voice 7", "15", "0"},
            {"energy_eight", "Energy Voice 8", "15", "0"},
            {"energy_nine", "Energy Voice 9", "15", "0"},
            {"energy_zero", "Energy Voice 0", "15", "0"},
            {"energy_multi", "Energy Voice ×", "15", "0"},
            {"energy_div", "Energy Voice ÷", "15", "0"},
            {"energy_plus", "Energy Voice +", "15", "0"},
            {"energy_minus", "Energy Voice -", "15", "0"},
            {"energy_equal", "Energy Voice =", "15", "0"},
            {"energy_perc", "Energy Voice %", "15", "0"},
            {"energy_dot", "Energy Voice .", "15", "0"},
            {"energy_ac", "Energy Voice AC", "15", "0"},
            {"energy_bs", "Energy Voice BS", "15", "0"},
            {"sweet_one", "Sweet Voice 1", "15", "0"},
            {"sweet_two", "Sweet Voice 2", "15", "0"},
            {"sweet_three", "Sweet Voice 3", "15", "0"},
            {"sweet_four", "Sweet Voice 4", "15", "0"},
            {"sweet_five", "Sweet Voice 5", "15", "0"},
            {"sweet_six", "Sweet Voice 6", "15", "0"},
            {"sweet_seven", "Sweet Voice 7", "15", "0"},
            {"sweet_eight", "Sweet Voice 8", "15", "0"},
            {"sweet_nine", "Sweet Voice 9", "15", "0"},
            {"sweet_zero", "Sweet Voice 0", "15", "0"},
            {"sweet_multi", "Sweet Voice ×", "15", "0"},
            {"sweet_div", "Sweet Voice ÷", "15", "0"},
            {"sweet_plus", "Sweet Voice +", "15", "0"},
            {"sweet_minus", "Sweet Voice -", "15", "0"},
            {"sweet_equal", "Sweet Voice =", "15", "0"},
            {"sweet_perc", "Sweet Voice %", "15", "0"},
            {"sweet_dot", "Sweet Voice .", "15", "0"},
            {"sweet_ac", "Sweet Voice AC", "15", "0"},
            {"sweet_bs", "Sweet Voice BS", "15", "0"},
            {"question_one", "Question Voice 1", "15", "0"},
            {"question_two", "Question Voice 2", "15", "0"},
            {"question_three", "Question Voice 3", "15", "0"},
            {"question_four", "Question Voice 4", "15", "0"},
            {"question_five", "Question Voice 5", "15", "0"},
            {"question_six", "Question Voice 6", "15", "0"},
            {"question_seven", "Question Voice 7", "15", "0"},
            {"question_eight", "Question Voice 8", "15", "0"},
            {"question_nine", "Question Voice 9", "15", "0"},
            {"question_zero", "Question Voice 0", "15", "0"},
            {"question_multi", "Question Voice ×", "15", "0"},
            {"question_div", "Question Voice ÷", "15", "0"},
            {"question_plus", "Question Voice +", "15", "0"},
            {"question_minus", "Question Voice -", "15", "0"},
            {"question_equal", "Question Voice =", "15", "0"},
            {"question_perc", "Question Voice %", "15", "0"},
            {"question_dot", "Question Voice .", "15", "0"},
            {"question_ac", "Question Voice AC", "15", "0"},
            {"question_bs", "Question Voice BS", "15", "0"},
            {"scary_one", "Scary Voice 1", "15", "0"},
            {"scary_two", "Scary Voice 2", "15", "0"},
            {"scary_three", "Scary Voice 3", "15", "0"},
            {"scary_four", "Scary Voice 4", "15", "0"},
            {"scary_five", "Scary Voice 5", "15", "0"},
            {"scary_six", "Scary Voice 6", "15", "0"},
            {"scary_seven", "Scary Voice 7", "15", "0"},
            {"scary_eight", "Scary Voice 8", "15", "0"},
            {"scary_nine", "Scary Voice 9", "15", "0"},
            {"scary_zero", "Scary Voice 0", "15", "0"},
            {"scary_multi", "Scary Voice ×", "15", "0"},
            {"scary_div", "Scary Voice ÷", "15", "0"},
            {"scary_plus", "Scary Voice +", "15", "0"},
            {"scary_minus", "Scary Voice -", "15", "0"},
            {"scary_equal", "Scary Voice =", "15", "0"},
            {"scary_perc", "Scary Voice %", "15", "0"},
            {"scary_dot", "Scary Voice .", "15", "0"},
            {"scary_ac", "Scary Voice AC", "15", "0"},
            {"scary_bs", "Scary Voice BS", "15", "0"},
            {"secret_one", "Secret Voice 1", "15", "0"},
            {"secret_two", "Secret Voice 2", "15", "0"},
            {"secret_three", "Secret Voice 3", "15", "0"},
            {"secret_four", "Secret Voice 4", "15", "0"},
            {"secret_five", "Secret Voice 5", "15", "0"},
            {"secret_six", "Secret Voice 6", "15", "0"},
            {"secret_seven", "Secret Voice 7", "15", "0"},
            {"secret_eight", "Secret Voice 8", "15", "0"},
            {"secret_nine", "Secret Voice 9", "15", "0"},
            {"secret_zero", "Secret Voice 0", "15", "0"},
            {"secret_multi", "Secret Voice ×", "15", "0"},
            {"secret_div", "Secret Voice ÷", "15", "0"},
            {"secret_plus", "Secret Voice +", "15", "0"},
            {"secret_minus", "Secret Voice -", "15", "0"},
            {"secret_equal", "Secret Voice =", "15", "0"},
            {"secret_perc", "Secret Voice %", "15", "0"},
            {"secret_dot", "Secret Voice .", "15", "0"},
            {"secret_ac", "Secret Voice AC", "15", "0"},
            {"secret_bs", "Secret Voice BS", "15", "0"}};

    /**
     * Twenty rows with two columns, name and price; the first row is priced "0" and the rest "15".
     * Column 1 is the price here but the label in purchaseVoiceList, so the two tables cannot be
     * read with the same column index.
     */
    public static final String[][] purchaseImageList =
            {{"buyimage01", "0"}, // initial image
            {"buyimage02", "15"},
            {"buyimage03", "15"},
            {"buyimage04", "15"},
            {"buyimage05", "15"},
            {"buyimage06", "15"},
            {"buyimage07", "15"},
            {"buyimage08", "15"},
            {"buyimage09", "15"},
            {"buyimage10", "15"},
            {"buyimage11", "15"},
            {"buyimage12", "15"},
            {"buyimage13", "15"},
            {"buyimage14", "15"},
            {"buyimage15", "15"},
            {"buyimage16", "15"},
            {"buyimage17", "15"},
            {"buyimage18", "15"},
            {"buyimage19", "15"},
            {"buyimage20", "15"}};

    /**
     * Plain int limits. At the listed price of 15, a balance of DEFAULT_POINT covers two items: 30
     * / 15 = 2.
     */
    public static final int MAX_USELIMIT = 10;
    public static final int DEFAULT_POINT = 30;

    /**
     * Both are doubles. MAX_VALUE is fifteen nines, 10^15 − 1, which a double represents exactly
     * because it is below 2^53 (about 9.007 × 10^15).
     */
    public static final double MAX_DIGIT = 19;
    public static final double MAX_VALUE = 999999999999999.0;

    /**
     * Each share text has a \n before its short closing phrase, so it shows as two lines. The 1
     * and 2 variants of each mode differ only in their opening wording.
     */
    public static final String SHARE_TEXT_ORIGINAL_JP = "佐藤美咲のボイスで自分だけのオリジナルボイス電卓が作れる！\nDLはコチラ";
    public static final String SHARE_URL_GASH1_JP = "http://fansite.example/freeapp/calculator/";
    public static final String SHARE_URL_GASH2_JP = "https://youtu.be/H1hkbbVIS1k";

    public static final String SHARE_TEXT_ANGRY1_JP = "佐藤美咲のボイス電卓アプリが登場！Angry voiceで怒られよう！\nDLはコチラ";
    public static final String SHARE_TEXT_ANGRY2_JP = "佐藤美咲のボイス電卓アプリを利用中！Angry voiceで怒られよう！\nDLはコチラ";
    public static final String SHARE_TEXT_CRY1_JP = "佐藤美咲のボイス電卓アプリが登場！Cry voiceに癒されよう！\nDLはコチラ";
    public static final String SHARE_TEXT_CRY2_JP = "佐藤美咲のボイス電卓アプリを利用中！Cry voiceに癒されよう！\nDLはコチラ";

    /**
     * The TW constants mirror the JP set one for one (ORIGINAL, two URLs, ANGRY1/2, CRY1/2), so
     * any choice made by Language needs both sets kept complete.
     */
    public static final String SHARE_TEXT_ORIGINAL_TW = "可以使用佐藤美咲的聲音創造?愛好的原創計算器。\nDL如下";
    public static final String SHARE_URL_GASH1_TW = "http://fansite.example/freeapp/calculator/";
    public static final String SHARE_URL_GASH2_TW = "https://youtu.be/eSpnZiBVd0U";

    public static final String SHARE_TEXT_ANGRY1_TW = "佐藤美咲的真人發音計算機app登場囉！Angry voice真的是可以治癒人呢！\nDL如下";
    public static final String SHARE_TEXT_ANGRY2_TW = "我正在使用佐藤美咲的真人發音計算機app！Angry voice真的是可以治癒人呢！\nDL如下";
    public static final String SHARE_TEXT_CRY1_TW = "佐藤美咲的真人發音計算機app登場囉！Cry voice真的是可以治癒人呢！\nDL如下";
    public static final String SHARE_TEXT_CRY2_TW = "我正在使用佐藤美咲的真人發音計算機app！Cry voice真的是可以治癒人呢！\nDL如下";

    /**
     * These four links parallel the JP and TW share URL pairs above. The second entry of each pair
     * holds the same string as its counterpart above, while here the first JP and TW entries
     * differ from each other, unlike the first pair above.
     */
    public static final String SHARE_URL_GOOGLE1_JP = "http://fanclub.example/googleplay/calculator/jp/";
    public static final String SHARE_URL_GOOGLE2_JP = "https://youtu.be/H1hkbbVIS1k";
    public static final String SHARE_URL_GOOGLE1_TW = "http://fanclub.example/googleplay/calculator/";
    public static final String SHARE_URL_GOOGLE2_TW = "https://youtu.be/eSpnZiBVd0U";
    /**
     * A single address with no JP or TW variant, unlike the share URLs above.
     */
    public static final String FACEBOOOK_URL = "https://www.facebook.com/examplefans/";
}
