/*
 * Plain data holder pairing a type string with a boolean flag.
 */
package cn.lorvaren.flappyball;

public class AndroidHelp {
    public String androidType;
    public boolean data;
}
