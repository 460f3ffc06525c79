package app.utils;

/**
 * Whether the user may leave the main screen: the speed test clears the flag while it runs and sets
 * it again when it is idle. isSwipeable() answers that flag: true while no test runs.
 */
public class SwipeController {

    private static volatile boolean swipeable = true;

    public static void setSwipeable(boolean swipeable) {
        SwipeController.swipeable = swipeable;
    }

    public static boolean isSwipeable() {
        return swipeable;
    }
}
