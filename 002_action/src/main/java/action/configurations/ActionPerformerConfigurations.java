/*
 * Holds the settings that steer an action performer: a per-step screenshot flag, a screenshot
 * folder path, an element highlight flag and a debug flag. The action performer reads the
 * highlight flag to choose between scrolling with or without a red border, and the debug flag to
 * decide whether locator details are printed. Values are fixed by a constructor and can be changed
 * later through the setters.
 */
package action.configurations;

public class ActionPerformerConfigurations {

    private boolean takeScreenshotForEachStep;
    private String screenshotsFolderPath;
    private boolean highlightElement;
    private boolean debugMode;

    /**
     * Defaults are no screenshots, a null folder path, highlighting on and debug off, and the
     * printed line reports only the last two.
     */
    public ActionPerformerConfigurations() {
        System.out.println(
                "Default ActionPerformerConfigurations :- highlightElement = true, debugMode = false");
        takeScreenshotForEachStep = false;
        screenshotsFolderPath = null;
        highlightElement = true;
        debugMode = false;
    }

    /**
     * Debug mode is always off here, and unlike the no-argument constructor nothing is printed.
     */
    public ActionPerformerConfigurations(boolean takeScreenshotForEachStep,
            String screenshotsFolderPath, boolean highlightElement) {
        this.takeScreenshotForEachStep = takeScreenshotForEachStep;
        this.screenshotsFolderPath = screenshotsFolderPath;
        this.highlightElement = highlightElement;
        this.debugMode = false;
    }

    public ActionPerformerConfigurations(boolean takeScreenshotForEachStep,
            String screenshotsFolderPath, boolean highlightElement, boolean debugMode) {
        this.takeScreenshotForEachStep = takeScreenshotForEachStep;
        this.screenshotsFolderPath = screenshotsFolderPath;
        this.highlightElement = highlightElement;
        this.debugMode = debugMode;
    }

    public boolean isTakeScreenshotForEachStep() {
        return takeScreenshotForEachStep;
    }

    public void setTakeScreenshotForEachStep(boolean takeScreenshotForEachStep) {
        this.takeScreenshotForEachStep = takeScreenshotForEachStep;
    }

    public String getScreenshotsFolderPath() {
        return screenshotsFolderPath;
    }

    public void setScreenshotsFolderPath(String screenshotsFolderPath) {
        this.screenshotsFolderPath = screenshotsFolderPath;
    }

    public boolean isHighlightElement() {
        return highlightElement;
    }

    public void setHighlightElement(boolean highlightElement) {
        this.highlightElement = highlightElement;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    /**
     * The ON or OFF line is printed on every call, even when the value does not change.
     */
    public void setDebugMode(boolean debugMode) {
        if (debugMode)
            System.out.println("ActionPerformer debug mode ON");
        else
            System.out.println("ActionPerformer debug mode OFF ");
        this.debugMode = debugMode;
    }

}
