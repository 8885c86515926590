/*
 * Holds one package-visible static string, labels, with no logic around it.
 */
package ro.selmebex.droidEngineers.video_widget;

class TextConstants {

    static String labels = "Pe\u0219tiiPe\u0219tescPas\u0103rileP\u0103s\u0103rescNuFuraC\u0103TePlesnesc";

}
