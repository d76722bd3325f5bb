/*
 * Loads one lesson's exam from JSON files in the app's files directory into static fields shared
 * by all callers, then draws a random set of questions and shuffles their options. initPart reads
 * the lesson entry to set mPart and the question file list mFiles, then calls initSubjects.
 * initSubjects parses each file into mAllSubjects, draws into mSubjects through getRandomSubject
 * using the head's NumQ, and reorders options with swapAns. Results are judged by comparing answer
 * text, read back through getErrorStr, while a counter and three tool flags hold per-session
 * state.
 */
package com.rentefen.exam.singlesel.util;

import android.content.Context;

import com.rentefen.exam.singlesel.model.PartJModel;
import com.rentefen.exam.singlesel.model.SubjectBodyModel;
import com.rentefen.exam.singlesel.model.SubjectHeadModel;
import com.rentefen.exam.singlesel.model.SubjectJModel;
import com.rentefen.exam.singlesel.model.SubjectKeyModel;
import com.rentefen.exam.singlesel.model.SubjectModel;
import com.rentefen.exam.singlesel.model.SubjectResultModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

public class ExamFileUtil {

    private static final String TAG = ExamFileUtil.class.getName();

    /**
     * Holds the lesson definition parsed from the resource JSON. Its head supplies NumQ and the
     * star times, and its body lists the question file names; it is set to null when initPart
     * throws.
     */
    public static PartJModel mPart = new PartJModel();
    public static ArrayList<SubjectModel> mSubjects = new ArrayList<SubjectModel>(
            1); //抽取的题目
    /**
     * The pool parsed from every file in mFiles. It is set to null when parsing throws, and
     * initSubjects recreates it on the next call.
     */
    public static ArrayList<SubjectModel> mAllSubjects = new ArrayList<SubjectModel>(
            1); //所有源题目

    public static boolean user_part_tool1 = false;
    public static boolean user_part_tool2 = false;
    public static boolean user_part_tool3 = false;

    public static int iCurLesson = 1;

    /**
     * Question file names for the current lesson, filled by initPart and read by initSubjects.
     */
    public static ArrayList<String> mFiles = new ArrayList<String>();

    public static int iNumQ = 0; // 要抽取题目的数量

    /**
     * Star times cached by their getters; they stay 0 until a getter runs.
     */
    public static String strCurStar1Time = "0";
    public static String strCurStar2Time = "0";
    public static String strCurStar3Time = "0";
    private static int numErrorCount = 0;

    /**
     * Returns the loaded lesson, or null when loading throws. Every path resets the tool flags
     * before returning.
     */
    public static PartJModel initPart(int iLesson, Context ctx) {
        iCurLesson = iLesson;
        ctx.getAssets();

        try {
            String strFileDir = ctx.getFilesDir().getPath()
                    + "/exam/ExamResource/";

            File dir = new File(strFileDir);
            // A missing directory is only logged. listFiles then returns null, strFileName stays
            // empty and no lesson is read.
            if (!dir.exists()) {
                LogDebugger.info("initSubjects", "/exam/ExamResource/ not exsit!");
            }
            File[] files = dir.listFiles();

            String strFileName = "";
            if (files != null) {
                // If several .json files exist, the last one listed wins, and listFiles gives no
                // guaranteed order.
                for (File f : files) {
                    if (f.getName().indexOf(".json") > -1) {
                        strFileName = f.getName();
                    }
                }
            }

            if (strFileName.length() > 0) {
                String txtStr = FileRead(strFileDir + "/" + strFileName);
                LogDebugger.info("initSubjects", strFileDir + "/" + strFileName);
                if (!StringUtils.isNull(txtStr)) {

                    // For example, iLesson 3 reads the key Lesson3 from the resource file.
                    String strLessonName = "Lesson" + String.valueOf(iCurLesson);

                    LogDebugger.info("initSubjects", "b11111111");
                    String strCurLesson = JsonUtils.getValue(txtStr,
                            strLessonName);
                    LogDebugger.info("initSubjects", strCurLesson);
                    LogDebugger.info("initSubjects", "c11111111");
                    mPart = JsonUtils.bindData(strCurLesson, PartJModel.class);

                    // Each body entry becomes a file name; for example, entry q12 becomes
                    // q12.json.
                    List<String> list = JsonUtils.getList(mPart.getBody());
                    mFiles.clear();
                    for (int i = 0; i < list.size(); i++) {
                        LogDebugger.info("initSubjects", list.get(i));
                        mFiles.add(list.get(i) + ".json");
                    }
                }
            }
            // This runs even when no lesson file was found. In that case mFiles still holds the
            // names from the previous call.
            initSubjects(ctx);
        } catch (Exception e) {
            mPart = null;
        }
        initTool();
        return mPart;
    }

    public static void initTool() {
        user_part_tool1 = false;
        user_part_tool2 = false;
        user_part_tool3 = false;
    }

    public static boolean isUser_part_tool1() {
        return user_part_tool1;
    }

    public static void setUser_part_tool1(boolean user_part_tool1) {
        ExamFileUtil.user_part_tool1 = user_part_tool1;
    }

    public static boolean isUser_part_tool2() {
        return user_part_tool2;
    }

    public static void setUser_part_tool2(boolean user_part_tool2) {
        ExamFileUtil.user_part_tool2 = user_part_tool2;
    }

    public static boolean isUser_part_tool3() {
        return user_part_tool3;
    }

    public static void setUser_part_tool3(boolean user_part_tool3) {
        ExamFileUtil.user_part_tool3 = user_part_tool3;
    }

    /**
     * Rebuilds mAllSubjects from mFiles, draws mSubjects from it, shuffles the options and returns
     * mSubjects.
     */
    public static ArrayList<SubjectModel> initSubjects(Context ctx) {
        ctx.getAssets();
        // The null checks restore lists that a failed earlier call may have set to null.
        if (mSubjects == null) {
            mSubjects = new ArrayList<SubjectModel>(1);
        }

        if (mAllSubjects == null) {
            mAllSubjects = new ArrayList<SubjectModel>(1);
        }
        mSubjects.clear();
        mAllSubjects.clear();
        try {
            for (int i = 0; i < mFiles.size(); i++) {
                String strFileDir = ctx.getFilesDir().getPath()
                        + "/exam/ExamResource/subject/";

                String txtStr = FileRead(strFileDir + "/" + mFiles.get(i));
                if (!StringUtils.isNull(txtStr)) {
                    txtStr = txtStr.replace("\r\n", "");
                    LogDebugger.info("initSubjects", "111");
                    LogDebugger.info("initSubjects", txtStr);
                    String subStr = txtStr.substring(3, txtStr.length() - 3);
                    LogDebugger.info("initSubjects", subStr);
                    // The question data is read from the Q key of the file's JSON. The head, body
                    // and key sections are then each bound to their own model.
                    String strQ = JsonUtils.getValue(txtStr, "Q");
                    LogDebugger.info("initSubjects", strQ);

                    SubjectJModel ms = JsonUtils.bindData(strQ,
                            SubjectJModel.class);
                    LogDebugger.info("initSubjects", "222");
                    if (ms != null) {
                        SubjectHeadModel sq = JsonUtils.bindData(ms.getHead(),
                                SubjectHeadModel.class);

                        SubjectBodyModel sb = JsonUtils.bindData(ms.getBody(),
                                SubjectBodyModel.class);

                        SubjectKeyModel sk = JsonUtils.bindData(ms.getKey(),
                                SubjectKeyModel.class);

                        SubjectResultModel sr = new SubjectResultModel();
                        // The key letter a to d, in any case, picks which option text becomes the
                        // right answer. Storing the text rather than the letter keeps it valid
                        // after swapAns reorders the options; any other letter leaves the right
                        // answer unset.
                        String ans = sk.getAns();
                        if ("a".equalsIgnoreCase(ans)) {
                            sr.setRightAns(sb.getAn1());
                        } else if ("b".equalsIgnoreCase(ans)) {
                            sr.setRightAns(sb.getAn2());
                        } else if ("c".equalsIgnoreCase(ans)) {
                            sr.setRightAns(sb.getAn3());
                        } else if ("d".equalsIgnoreCase(ans)) {
                            sr.setRightAns(sb.getAn4());
                        }

                        LogDebugger.info("initSubjects", "555");
                        SubjectModel sm = new SubjectModel();
                        sm.setmSubjectBodyModel(sb);
                        sm.setmSubjectKeyModel(sk);
                        sm.setmSubjectHeadModel(sq);
                        sm.setmSubjectResultModel(sr);
                        mAllSubjects.add(sm);

                        LogDebugger.info("initSubjects", "add file i "
                                + mFiles.get(i));
                    }
                }
            }
        } catch (Exception e) {
            // FileRead throws if any one file is missing, which discards the whole pool.
            // getRandomSubject then returns at once and mSubjects stays empty.
            mAllSubjects = null;
        }
        // The draw must come first so that only the drawn questions get their options shuffled.
        getRandomSubject(mAllSubjects);
        swapAns(false);
        return mSubjects;
    }

    /**
     * 内存中交换选项顺序
     */
    public static void swapAns(boolean needError) {
        if (mSubjects != null && mSubjects.size() > 0) {
            int size = mSubjects.size();
            for (int i = 0; i < size; i++) {
                SubjectResultModel sr = mSubjects.get(i).getmSubjectResultModel();
                if (needError && sr.getRightAns().equals(sr.getResultAns())
                        ) {
                    // 如果需要记录错误题，则跳过正确的题目选项交换
                    continue;
                }
                SubjectBodyModel sb = mSubjects.get(i).getmSubjectBodyModel();
                String ans1 = mSubjects.get(i)
                        .getmSubjectBodyModel().getAn1();
                String ans2 = mSubjects.get(i)
                        .getmSubjectBodyModel().getAn2();
                String ans3 = mSubjects.get(i)
                        .getmSubjectBodyModel().getAn3();
                String ans4 = mSubjects.get(i)
                        .getmSubjectBodyModel().getAn4();

                // Each of ten rounds applies one of four fixed permutations to the current order.
                // Since 200 is a multiple of 4, nextInt(200) % 4 yields 0 to 3 evenly, and 0 takes
                // the else branch. For example, A,B,C,D under value 2 becomes B,A,D,C.
                Random rand = new Random();
                for (int j = 0; j < 10; j++) {
                    int randNum = rand.nextInt(200) % 4;

                    if (randNum == 1) {
                        sb.setAn1(ans4);
                        sb.setAn2(ans3);
                        sb.setAn3(ans2);
                        sb.setAn4(ans1);
                    } else if (randNum == 2) {
                        sb.setAn1(ans2);
                        sb.setAn2(ans1);
                        sb.setAn3(ans4);
                        sb.setAn4(ans3);
                    } else if (randNum == 3) {
                        sb.setAn1(ans2);
                        sb.setAn2(ans3);
                        sb.setAn3(ans4);
                        sb.setAn4(ans1);
                    } else {
                        sb.setAn1(ans3);
                        sb.setAn2(ans4);
                        sb.setAn3(ans1);
                        sb.setAn4(ans2);
                    }
                    // Reloading the locals makes the next round permute the new order rather than
                    // the original one.
                    ans1 = sb.getAn1();
                    ans2 = sb.getAn2();
                    ans3 = sb.getAn3();
                    ans4 = sb.getAn4();
                }
            }
        }
    }

    /**
     * Lists the zero-based index of each question whose chosen text differs from the right answer,
     * each followed by ###. For example, wrong answers at 0 and 3 give 0###3###, and the result is
     * empty when none are wrong.
     */
    public static String getErrorStr() {
        String errorStr = "";
        if (mSubjects != null && mSubjects.size() > 0) {
            int size = mSubjects.size();
            for (int i = 0; i < size; i++) {
                SubjectResultModel sr = mSubjects.get(i).getmSubjectResultModel();
                if (!sr.getRightAns().equals(sr.getResultAns())) {
                    errorStr += i + "###";
                }
            }
        }

        return errorStr;
    }

    public static ArrayList<SubjectModel> getSubjects() {
        return mSubjects;
    }

    //获取Head中的数据
    public static String getHeadValue(String strHeadKey) {
        // Any exception yields 0, as when mPart is null after a failed load.
        String strSec = "0";
        try {
            strSec = JsonUtils.getValue(mPart.getHead(), strHeadKey);
        } catch (Exception e) {
        }

        return strSec;
    }

    public static String getOneStarTime() {
        strCurStar1Time = getHeadValue("1Star");
        return strCurStar1Time;
    }

    public static String getTwoStarTime() {
        strCurStar2Time = getHeadValue("2Star");
        return strCurStar2Time;
    }

    public static String getThreeStarTime() {
        strCurStar3Time = getHeadValue("3Star");
        return strCurStar3Time;
    }

    public static String getNumQ() {
        return getHeadValue("NumQ");
    }

    //从所有题目中随机抽取题目
    public static void getRandomSubject(ArrayList<SubjectModel> arrSubject) {
        if (arrSubject == null || arrSubject.size() == 0) {
            return;
        }

        // NumQ from the head is the count to draw. Every fifth lesson (5, 10, ...) draws a quarter
        // of it, so NumQ 20 gives 5 for lesson 10.
        iNumQ = Integer.parseInt(getNumQ());
        if (iCurLesson % 5 == 0) {
            //测试题
            iNumQ = Integer.parseInt(getNumQ()) / 4;
        }

        // The set keeps any index from being picked twice, and the loop ends once it holds iNumQ
        // distinct indices. When iNumQ is 0 or exceeds the pool size, the loop breaks at once and
        // nothing is added.
        HashSet<Integer> hs = new HashSet<Integer>();
        while (true) {
            if (iNumQ == 0 || arrSubject.size() == 0
                    || iNumQ > arrSubject.size()) {
                break;
            }
            int i = (int) (Math.random() * arrSubject.size());
            if (i < arrSubject.size()) {
                hs.add(i);
            }

            if (hs.size() >= iNumQ) {
                break;
            }
        }

        // The HashSet's iteration order, not the draw order, sets the question order. Results are
        // appended, which relies on initSubjects having cleared mSubjects.
        for (Integer index : hs) {
            mSubjects.add(arrSubject.get(index));
        }
    }

    public static int getCurLessonNo() {
        return iCurLesson;
    }

    public static int getErrorCountNum() {
        return numErrorCount;
    }

    /**
     * Only these three methods change numErrorCount; initPart does not reset it.
     */
    public static void setErrorOnce() {

        numErrorCount++;
    }

    public static void resetErrorCount() {

        numErrorCount = 0;
    }

    /**
     * 转换流文件
     */
    private static String getInputStream(InputStream inputStream) {

        // Lines are joined with no separator, so line breaks are dropped. A read error is
        // swallowed and returns the text read so far.
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                inputStream));
        StringBuilder sb = new StringBuilder();
        try {
            String line = null;
            while ((line = reader.readLine()) != null) {

                sb.append(line);

            }
        } catch (Exception e) {
        }
        return sb.toString();
    }

    /**
     * Reads the file into a byte array sized by its length and decodes it with the platform
     * default charset. If the file cannot be opened, an IOException propagates to the callers'
     * catch blocks.
     */
    public static String FileRead(String filename) throws IOException {

        // 打开文件
        File f = new File(filename);
        InputStream in = new FileInputStream(f);
        // 定义一个字节数组
        byte[] b = new byte[(int) f.length()];
        // 读取字节数组中的内容
        in.read(b);
        in.close();
        // 把字节数组中的内容转换成字符串
        return new String(b);
    }

}
