/*
 * Holds the mutable switches an ActionPerformer reads before each action: scrolling, element
 * highlighting and debug logging, plus screenshot settings. All three constructors set scroll to
 * true. The no-argument constructor also turns highlighting on and debug off. The other two take
 * highlighting from the caller, and only the four-argument one takes debug mode.
 */
package action.configurations;

public class ActionPerformerConfigurations {
	private boolean takeScreenshotForEachStep;
	private String screenshotsFolderPath;
	private boolean highlightElement;
	private boolean debugMode;
	private boolean scroll;

	public ActionPerformerConfigurations() {
		// The printed message leaves out scroll, which this constructor also sets to true.
		System.out.println("Default ActionPerformerConfigurations :- highlightElement = true, debugMode = false");
		this.takeScreenshotForEachStep = false;
		// There is no default folder: screenshotsFolderPath stays null until it is set.
		this.screenshotsFolderPath = null;
		this.highlightElement = true;
		this.debugMode = false;
		this.scroll = true;
	}
	
	public ActionPerformerConfigurations(boolean takeScreenshotForEachStep, String screenshotsFolderPath, boolean highlightElement) {
		this.takeScreenshotForEachStep = takeScreenshotForEachStep;
		this.screenshotsFolderPath = screenshotsFolderPath;
		this.highlightElement = highlightElement;
		this.debugMode = false;
		this.scroll = true;
	}
	
	public ActionPerformerConfigurations(boolean takeScreenshotForEachStep, String screenshotsFolderPath, boolean highlightElement, boolean debugMode) {
		this.takeScreenshotForEachStep = takeScreenshotForEachStep;
		this.screenshotsFolderPath = screenshotsFolderPath;
		this.highlightElement = highlightElement;
		this.debugMode = debugMode;
		this.scroll = true;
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
	 * Prints the new state before storing it, so every call prints a line even when the value does
	 * not change.
	 */
	public void setDebugMode(boolean debugMode) {
		if (debugMode) {
			System.out.println("ActionPerformer debug mode ON");
		} else {
			System.out.println("ActionPerformer debug mode OFF ");
		}
		this.debugMode = debugMode;
	}

	public boolean isScroll() {
		return scroll;
	}

	public void setScroll(boolean scroll) {
		this.scroll = scroll;
	}
	
}
