/*
 * Maps emotion code strings to the integers 1 to 6 and back, in the same order both ways.
 */
package com.garvotia.cura.common;

public class EmotionalIconDataHelper {

    /**
     * Matching is exact and case-sensitive: "Happy" gives 5 but "happy" gives 0. Any unknown code
     * also gives 0.
     */
    public static int getEmotionClientValueForCode(String emtionCode) {
        String code = CommonFunctions.convertToString(emtionCode);

            if (code.equals("Sad"))
                return 1;
            else if (code.equals("Angry"))
                return 2;
            else if (code.equals("Peace"))
                return 3;
            else if (code.equals("Social"))
                return 4;
            else if (code.equals("Happy"))
                return 5;
            else if (code.equals("VeryHappy"))
                return 6;
            else
                return 0;

    }

    /**
     * The inverse of the mapping above. Values outside 1 to 6 give "".
     */
    public static String getEmotionCodeForClientValue(int emotionCode) {
            if (emotionCode == 1)
                return "Sad";
            else if (emotionCode == 2)
                return "Angry";
            else if (emotionCode == 3)
                return "Peace";
            else if (emotionCode == 4)
                return "Social";
            else if (emotionCode == 5)
                return "Happy";
            else if(emotionCode==6)
                return "VeryHappy";
            else
                return "";

    }
}
