/*
 * Three response name constants whose string values match their field names.
 */
package cn.lorvaren.flappyball;

public class AndroidType {
    public static String InterstitiwisResp = "InterstitiwisResp";
    public static String LongVideoResp = "LongVideoResp";
    public static String ShortVideoResp = "ShortVideoResp";
}
