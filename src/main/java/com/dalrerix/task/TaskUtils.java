package com.dalrerix.task;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class TaskUtils {
    private static final SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss SSS");
    /*
    将min~max之间的随机整数
     */
    public static int getRandomForIntegerBounded(int min, int max) {

        Random random = new Random();
        float r = random.nextFloat();

        float tmp = r * (max - min);
        return min + (int) tmp;
    }

    /**
     * The id is a millisecond timestamp, a dash and a random 0 to 9999. Synchronized because the
     * shared SimpleDateFormat is not thread-safe.
     */
    public static synchronized String createTaskId() {
        Date date = new Date(System.currentTimeMillis());
        String nowTime = format.format(date);
        return nowTime + "-" + new Random().nextInt(10000);
    }
}
