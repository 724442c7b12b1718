package helpers;

/**
 * Created by AppApplication at start-up; nothing is tracked yet.
 */
public class StatsTracker {
}
