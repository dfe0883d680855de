/*
 * Wraps a Selenium WebDriver with chainable page actions that wait for their elements. Each String
 * form turns a locator expression into a By through LocatorUtils.getBy and delegates to the By
 * form. The By form waits on one shared Wait until a pre-check condition passes, optionally
 * scrolls to and outlines the element, then runs the action as another condition on that same
 * wait. Most methods return this, so calls chain, for example
 * click(...).waitTime(2).getVisibleElement(...). Scrolling, highlighting and debug logging are
 * read from the configuration object on every call, so toggling them affects the next action.
 */
package action.core;

import action.configurations.ActionPerformerConfigurations;
import action.core.customexpectedconditions.ActionsClick;
import action.core.customexpectedconditions.ClearFieldAndInputText;
import action.core.customexpectedconditions.Click;
import action.core.customexpectedconditions.ContextClick;
import action.core.customexpectedconditions.DoubleClick;
import action.core.customexpectedconditions.ExecuteJavascriptWithBy;
import action.core.customexpectedconditions.FindClickableElement;
import action.core.customexpectedconditions.FindElement;
import action.core.customexpectedconditions.InputText;
import action.core.customexpectedconditions.JavascriptClick;
import action.core.customexpectedconditions.SelectOption;

import java.text.MessageFormat;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.By;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.Select;
import org.openqa.selenium.support.ui.Wait;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * This class uses custom expected conditions
 * to interact with the web elements on a web page. This implicitly  
 * checks for the visibility and availability of the web element within the 
 * timeout specified in the constructor, making the tests more robust. 
 * <p>
 * It offers methods for most of the use cases when dealing with the elements on a web page.
 */
public class ActionPerformer {
	/**
	 * MessageFormat pattern for blank-locator errors; {0} receives the rejected expression, which
	 * MessageFormat prints as "null" when null is passed.
	 */
	private static final String EMPTY_LOCATOR_MESSAGE = "locatorExpression - {0} is either null or empty"; 
	private WebDriver driver;
	/**
	 * Number of extra tries clickIfPresent makes after a StaleElementReferenceException; with 3,
	 * up to four click attempts are made.
	 */
	private int maxRetry;
	/**
	 * Seconds between polls, used by the shared wait and by the per-call waits in clickIfPresent.
	 */
	private long pollingInterval;
	/**
	 * Configured wait limit in seconds; getVisibleElement(By, int) puts the shared wait back to
	 * this value after a temporary override.
	 */
	private int timeout;
	private ActionPerformerConfigurations config;
	/**
	 * Most actions use this wait. Because it ignores WebDriverException, a condition that throws
	 * one, such as NoSuchElementException or StaleElementReferenceException, is polled again until
	 * the timeout instead of failing at once.
	 */
	private Wait<WebDriver> wait;

	/**
	 * Default setup: 60-second limit, 2-second polling, three stale-element retries and a fresh
	 * default configuration with scroll and highlight on and debug off.
	 */
	@SuppressWarnings("unchecked")
	public ActionPerformer(WebDriver driver) {
		System.out.println("[ActionPerformer] Instantiating default ActionPerformer");
		 this.driver = driver;
		 this.config = new ActionPerformerConfigurations();
		 this.maxRetry = 3;
		 this.pollingInterval = 2;	// Seconds
		 this.timeout = 60;	// Seconds
		 // The limit is passed to the constructor and again through withTimeout, so both set the
		 // same value; polling every 2 s means a 60 s wait checks its condition about 30 times.
		 this.wait = new WebDriverWait(this.driver, this.timeout)
				 		.withTimeout(Duration.ofSeconds(this.timeout))
				 		.pollingEvery(Duration.ofSeconds(this.pollingInterval))
				 		.ignoring(WebDriverException.class);
		 System.out.println(MessageFormat.format("[ActionPerformer] Timeout = {0} seconds, Polling Interval = {1} seconds", this.timeout, this.pollingInterval));
	}
	
	/**
	 * Same as the default constructor except that the wait limit in seconds comes from the caller.
	 */
	@SuppressWarnings("unchecked")
	public ActionPerformer(WebDriver driver, int timeout) {
		System.out.println("[ActionPerformer] Instantiating ActionPerformer with timeout");
		this.driver = driver;
		this.config = new ActionPerformerConfigurations();
		this.maxRetry = 3;
		this.pollingInterval = 2;	// Seconds
		this.timeout = timeout;	// Seconds
		this.wait = new WebDriverWait(this.driver, this.timeout)
						.withTimeout(Duration.ofSeconds(this.timeout))
						.pollingEvery(Duration.ofSeconds(this.pollingInterval))
						.ignoring(WebDriverException.class);
		System.out.println(MessageFormat.format("[ActionPerformer] Timeout = {0} seconds, Polling Interval = {1} seconds", this.timeout, this.pollingInterval));
	}
	
	public WebDriver getDriver() {
		return driver;
	}

	public void setDriver(WebDriver driver) {
		this.driver = driver;
	}

	/**
	 * Returns the live configuration object, so changes made through it alter this performer's
	 * scrolling, highlighting and logging on the next call.
	 */
	public ActionPerformerConfigurations getConfig() {
		return config;
	}
	
	public void setConfig(ActionPerformerConfigurations config) {
		this.config = config;
	}
	
	/**
	 * Each wait.until call starts its own full timeout, so the clickable pre-check, each enabled
	 * scroll or highlight step and the Click condition can each take up to the limit in turn.
	 */
	public ActionPerformer click(By elementBy) throws Exception {
		logToConsole(MessageFormat.format("Element Locator - {0}", elementBy));
		wait.until(new FindClickableElement(this.driver, elementBy));
		scrollAndHighlight(elementBy);
		wait.until(new Click(this.driver, elementBy));
		return this;
	}
	
	public ActionPerformer click(String elementLocatorExpression) throws Exception {
		// Rejects null, empty and whitespace-only expressions before LocatorUtils.getBy is
		// reached; for example, a value of "  " is treated as blank.
		if (StringUtils.isBlank(elementLocatorExpression)) {
			throw new IllegalArgumentException(MessageFormat.format(EMPTY_LOCATOR_MESSAGE, elementLocatorExpression));
		}
		logToConsole(MessageFormat.format("Locator Expression - {0}", elementLocatorExpression));
		By elementBy = LocatorUtils.getBy(elementLocatorExpression);	
		return click(elementBy);
	}
	
	/**
	 * Same flow as click(By), but the final step runs the ActionsClick condition; the By form
	 * writes no debug log.
	 */
	public ActionPerformer actionsClick(By elementBy) throws Exception {
		wait.until(new FindClickableElement(this.driver, elementBy));
		scrollAndHighlight(elementBy);
		wait.until(new ActionsClick(this.driver, elementBy));
		return this;
	}
	
	public ActionPerformer actionsClick(String elementLocatorExpression) throws Exception {
		if (StringUtils.isBlank(elementLocatorExpression)) {
			throw new IllegalArgumentException(MessageFormat.format(EMPTY_LOCATOR_MESSAGE, elementLocatorExpression));
		}
		logToConsole(MessageFormat.format("Locator Expression - {0}", elementLocatorExpression));
		By elementBy = LocatorUtils.getBy(elementLocatorExpression);	
		return actionsClick(elementBy);
	}
	
	/**
	 * Pre-checks with FindElement rather than FindClickableElement, so the element does not have
	 * to pass the clickability wait before JavascriptClick runs.
	 */
	public ActionPerformer javascriptClick(By elementBy) throws Exception {
		wait.until(new FindElement(this.driver, elementBy));
		scrollAndHighlight(elementBy);
		wait.until(new JavascriptClick(this.driver, elementBy));
		return this;	
	}
	
	public ActionPerformer javascriptClick(String elementLocatorExpression) throws Exception {
		if (StringUtils.isBlank(elementLocatorExpression)) {
			throw new IllegalArgumentException(MessageFormat.format(EMPTY_LOCATOR_MESSAGE, elementLocatorExpression));
		}
		logToConsole(MessageFormat.format("Locator Expression - {0}", elementLocatorExpression));
		By elementBy = LocatorUtils.getBy(elementLocatorExpression);	
		return javascriptClick(elementBy);	
	}
	
	public ActionPerformer doubleClick(By elementBy) throws Exception {
		wait.until(new FindClickableElement(this.driver, elementBy));
		scrollAndHighlight(elementBy);
		wait.until(new DoubleClick(this.driver, elementBy));
		return this;		
	}
	
	public ActionPerformer doubleClick(String elementLocatorExpression) throws Exception {
		if (StringUtils.isBlank(elementLocatorExpression)) {
			throw new IllegalArgumentException(MessageFormat.format(EMPTY_LOCATOR_MESSAGE, elementLocatorExpression));
		}
		logToConsole(MessageFormat.format("Locator Expression - {0}", elementLocatorExpression));
		By elementBy = LocatorUtils.getBy(elementLocatorExpression);	
		return doubleClick(elementBy);			
	}
	
	/**
	 * Clicks, pauses 2 s, then waits for the second element to become visible, and repeats on any
	 * exception. attempts counts retries, so attempts = 2 gives up to three tries (i = 0, 1, 2),
	 * with a further 2 s sleep after each failure. The last exception is rethrown, and attempts =
	 * 0 means a single try.
	 */
	public ActionPerformer clickVerifyRepeat(By elementToClick, By elementToVerify, int attempts) throws Exception {
		int i = 0;
		while (i <= attempts) {
			try {
				click(elementToClick).waitTime(2).getVisibleElement(elementToVerify);
				break;
			} catch (Exception e) {
				if (i < attempts) {
					waitTime(2);
					i++;
					continue;
				}
				throw e;
			}		
		}
		return this;
	}
	
	/**
	 * Delegates with elementToVerifyShouldBeVisible set to false, so success only requires the
	 * element to be present in the DOM.
	 */
	public ActionPerformer clickVerifyRepeat(By elementToClick, By elementToVerify, int attempts, long temporaryTimeoutInSeconds, long resetTimeoutInSeconds) throws Exception {
		clickVerifyRepeat(elementToClick, elementToVerify, attempts, temporaryTimeoutInSeconds, resetTimeoutInSeconds, false);
		return this;
	}
	
	/**
	 * Sets the driver's implicit wait to temporaryTimeoutInSeconds for each try. The finally block
	 * sets it to resetTimeoutInSeconds, so it ends at the reset value whether the try succeeded,
	 * retried or threw.
	 */
	public ActionPerformer clickVerifyRepeat(By elementToClick, By elementToVerify, int attempts, long temporaryTimeoutInSeconds, long resetTimeoutInSeconds, boolean elementToVerifyShouldBeVisible) throws Exception {
		int i = 0;
		while (i <= attempts) {
			try {
				getDriver().manage().timeouts().implicitlyWait(temporaryTimeoutInSeconds, TimeUnit.SECONDS);
				if (elementToVerifyShouldBeVisible) {
					click(elementToClick).waitTime(2).getVisibleElement(elementToVerify);
				} else {
					// Presence check: the element only has to exist in the DOM, whether visible or
					// not.
					click(elementToClick).waitTime(2).verifyElementIsPresent(elementToVerify);
				}
				break;
			} catch (Exception e) {
				if (i < attempts) {
					waitTime(2);
					i++;
					continue;
				}		
				throw e;	
			} finally {
				getDriver().manage().timeouts().implicitlyWait(resetTimeoutInSeconds, TimeUnit.SECONDS);
			}
		}
		return this;
	}
	
	public ActionPerformer enterText(By elementBy, CharSequence characterSequence) throws Exception {
		wait.until(new FindClickableElement(this.driver, elementBy));
		scrollAndHighlight(elementBy);
		wait.until(new InputText(this.driver, elementBy, characterSequence));
		return this;
	}
	
	public ActionPerformer enterText(String elementLocatorExpression, CharSequence characterSequence) throws Exception {
		By elementBy = LocatorUtils.getBy(elementLocatorExpression);
		logToConsole(MessageFormat.format("Locator Expression - {0}, Text to enter - {1}", elementLocatorExpression, characterSequence));
		return enterText(elementBy, characterSequence) ;
	}
		
	public ActionPerformer clearFieldAndEnterText(String elementLocatorExpression, CharSequence characterSequence) throws Exception {
		By elementBy = LocatorUtils.getBy(elementLocatorExpression);
		logToConsole(MessageFormat.format("Locator Expression - {0}, Text to enter - {1}", elementLocatorExpression, characterSequence));
		return clearFieldAndEnterText(elementBy, characterSequence);
	}
	
	/**
	 * Unlike enterText, this skips scrollAndHighlight, so the field is never scrolled or outlined
	 * here, whatever the configuration says.
	 */
	public ActionPerformer clearFieldAndEnterText(By elementBy, CharSequence characterSequence) throws Exception {
		wait.until(new FindClickableElement(this.driver, elementBy));
		wait.until(new ClearFieldAndInputText(this.driver, elementBy, characterSequence));
		return this;
	}
	
	/**
	 * There is no clickability pre-check. When scrolling or highlighting is enabled, its waits are
	 * the only ones before the SelectOption condition runs with optionVisibleText.
	 */
	public ActionPerformer selectOption(By elementBy, String optionVisibleText) throws Exception {
		scrollAndHighlight(elementBy);
		wait.until(new SelectOption(this.driver, elementBy, optionVisibleText));
		return this;
	}
	
	public ActionPerformer selectOption(String elementLocatorExpression, String optionVisibleText) throws Exception {
			By elementBy = LocatorUtils.getBy(elementLocatorExpression);	
			logToConsole(MessageFormat.format("Locator Expression - {0}, Option to select - {1}", elementLocatorExpression, optionVisibleText));
			return selectOption(elementBy, optionVisibleText);
	}
	
	/**
	 * Trims the actual option text but not optionVisibleText, so an expected value with leading or
	 * trailing spaces cannot match. A null compareCaseSensitive throws NullPointerException when
	 * it is unboxed.
	 */
	public ActionPerformer verifyFirstSelectedOption(By selectElementBy, String optionVisibleText, Boolean compareCaseSensitive) throws Exception {
			String actualSelectedOption = new Select(wait.until(ExpectedConditions.visibilityOfElementLocated(selectElementBy)))
									.getFirstSelectedOption().getText().trim();
			if(compareCaseSensitive) {
				if(!StringUtils.equals(actualSelectedOption, optionVisibleText)) {
					throw new AssertionError(MessageFormat.format("Expected selected option - {0}, Actual selected options - {1}", optionVisibleText, actualSelectedOption));
				}
			} else {
				if(!StringUtils.equalsIgnoreCase(actualSelectedOption, optionVisibleText)) {
					throw new AssertionError(MessageFormat.format("Expected selected option - {0}, Actual selected options - {1}", optionVisibleText, actualSelectedOption));
				}	
			}
		return this;
	}
	
	public ActionPerformer verifyFirstSelectedOption(String selectLocatorKey, String optionVisibleText, Boolean compareCaseSensitive) throws Exception {
		By selectElementBy = LocatorUtils.getBy(selectLocatorKey);
		verifyFirstSelectedOption(selectElementBy, optionVisibleText, compareCaseSensitive);
		return this;
	}
	
	/**
	 * Best-effort click that waits up to timeout seconds using a wait built for this call only, so
	 * the shared wait's limit and ignored exceptions do not apply. A stale element causes a 5 s
	 * sleep and a retry, up to maxRetry retries (four tries with maxRetry = 3), and then the loop
	 * stops quietly. Any other exception, including a timeout, is printed and swallowed.
	 */
	public ActionPerformer clickIfPresent(String elementLocatorKey, long timeout) {
		By elementBy = LocatorUtils.getBy(elementLocatorKey);
		int attempt = 0;
		while (true) {
			try {
				new WebDriverWait(this.driver, Duration.ofSeconds(timeout), Duration.ofSeconds(this.pollingInterval))
						.until(ExpectedConditions.elementToBeClickable(elementBy)).click();
			} catch (StaleElementReferenceException e) {
				attempt++;
				try {
					waitTime(5);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				if (attempt <= maxRetry) { // element became stale, retry until max retry is reached
					continue;
				}
			} catch(Exception e) {
				// for element not found exception
				System.out.println(MessageFormat.format("Element {0} is not found or is not clickable. No action performed.", elementBy));
			}
			// Reached after a successful click, a swallowed failure or a stale element beyond
			// maxRetry; each of these ends the loop.
			break;
		}
		return this;
	}
	
	/**
	 * The option locator gets no pre-check or scrolling; the context click and the option click
	 * each run as a condition under the shared wait.
	 */
	public ActionPerformer contextClickAndSelect(String elementLocatorKey, String optionLocatorToSelect) throws Exception {
		By elementBy = LocatorUtils.getBy(elementLocatorKey);
		By optionBy = LocatorUtils.getBy(optionLocatorToSelect);
		scrollAndHighlight(elementBy);
		wait.until(new ContextClick(this.driver, elementBy));
		wait.until(new Click(this.driver, optionBy));
		return this;
	}
	
	/**
	 * Blocks the calling thread for whole seconds, so 2 becomes 2000 ms; it returns this so the
	 * pause can sit inside a call chain.
	 */
	public ActionPerformer waitTime(long timeToWaitInSeconds) throws Exception {
		Thread.sleep(timeToWaitInSeconds * 1000);
		return this;
	}
	
	/**
	 * Waits up to the shared limit for an alert and accepts it; a timeout propagates to the
	 * caller.
	 */
	public ActionPerformer acceptAlert() throws Exception {
		try {
			wait.until(ExpectedConditions.alertIsPresent()).accept();
		} catch (Exception e) {
			throw e;
		}
		return this;
	}
	
	/**
	 * Leaves the alert open after comparing its text, and a failure message includes only the
	 * expected text.
	 */
	public ActionPerformer verifyAlert(String expectedText, Boolean compareCaseSensitive) throws Exception {
		try {
			if(compareCaseSensitive) {
				if (!StringUtils.equals(wait.until(ExpectedConditions.alertIsPresent()).getText(), expectedText)) {
					throw new AssertionError(MessageFormat.format("Expected alert text - {0}", expectedText));
				}
			} else {
				if (!StringUtils.equalsIgnoreCase(wait.until(ExpectedConditions.alertIsPresent()).getText(), expectedText)) {
					throw new AssertionError(MessageFormat.format("Expected alert text - {0}", expectedText));
				}
			}
		} catch (Exception e) {
			throw e;
		}
		return this;
	}
	
	/**
	 * The element must be in the DOM but need not be visible; a failure surfaces as the wait's
	 * timeout exception.
	 */
	public ActionPerformer verifyElementIsPresent(By elementBy) {
		wait.until(ExpectedConditions.presenceOfElementLocated(elementBy));
		return this;
	}
	
	/**
	 * Waits for visibility, scrolls and highlights according to the configuration, then looks the
	 * element up again with a second visibility wait, so the returned reference is taken after the
	 * scroll and style change.
	 */
	public WebElement getVisibleElement(By elementBy) throws Exception {
		wait.until(ExpectedConditions.visibilityOfElementLocated(elementBy));
		scrollAndHighlight(elementBy);
		return wait.until(ExpectedConditions.visibilityOfElementLocated(elementBy));
	}
	
	public WebElement getVisibleElement(String elementLocatorKey) throws Exception {
		By elementBy = LocatorUtils.getBy(elementLocatorKey);
		return getVisibleElement(elementBy);
	}
	
	/**
	 * withTimeout changes the shared wait itself, which is why the finally block below must run
	 * even when the wait throws. For example, timeoutSeconds = 5 gives a 5 s wait, and later
	 * actions wait the configured 60 s again. No scroll or highlight is done here.
	 */
	public WebElement getVisibleElement(By elementBy, int timeoutSeconds) {
		try {
			return ((WebDriverWait) wait)
					.withTimeout(Duration.ofSeconds(timeoutSeconds))
					.until(ExpectedConditions.visibilityOfElementLocated(elementBy));
		} finally {
			// restore the configured timeout for later waits
			((WebDriverWait) wait).withTimeout(Duration.ofSeconds(this.timeout));
		}
	}
	
	public WebElement getVisibleElement(String elementLocatorKey, int timeoutSeconds) {
		By elementBy = LocatorUtils.getBy(elementLocatorKey);
		return getVisibleElement(elementBy, timeoutSeconds);
	}
	
	/**
	 * This method scrolls to the element and highlights it using javascript arguments.
	 * @param elementBy
	 * @return this ActionPerformer
	 * @throws Exception
	 */
	public ActionPerformer scrollToElementAndHighlight(By elementBy) throws Exception {
		// Scrolls and outlines regardless of the configuration's scroll and highlight flags, with
		// the same 300 ms and 500 ms pauses as scrollAndHighlight.
		wait.until(new ExecuteJavascriptWithBy(this.driver, "arguments[0].scrollIntoView(false);", elementBy));
		Thread.sleep(300);
		// setAttribute replaces the whole inline style attribute, so any inline styles the element
		// already had are lost, not only its border.
		wait.until(new ExecuteJavascriptWithBy(this.driver, "arguments[0].setAttribute('style', 'border: 2px solid red;');", elementBy));
		Thread.sleep(500);
		return this;
	}
	
	/**
	 * This method scrolls to the element and highlights it using javascript arguments.
	 * @param elementLocatorExpression
	 * @return this ActionPerformer
	 * @throws Exception
	 */
	public ActionPerformer scrollToElementAndHighlight(String elementLocatorExpression) throws Exception {
		By elementBy = LocatorUtils.getBy(elementLocatorExpression);
		return scrollToElementAndHighlight(elementBy);
	}

	
	/**
	 * This method scrolls to the element.
	 * @param elementBy
	 * @return this ActionPerformer
	 * @throws Exception
	 */
	public ActionPerformer scrollToElement(By elementBy) throws Exception {
		// Scrolls regardless of the scroll flag; scrollIntoView(false) aligns the element's bottom
		// with the bottom of the visible area.
		wait.until(new ExecuteJavascriptWithBy(this.driver, "arguments[0].scrollIntoView(false);", elementBy));
		Thread.sleep(300);
		return this;
	}
	
	/**
	 * This method scrolls to the element.
	 * @param elementLocatorExpression
	 * @return this ActionPerformer
	 * @throws Exception
	 */
	public ActionPerformer scrollToElement(String elementLocatorExpression) throws Exception {
		By elementBy = LocatorUtils.getBy(elementLocatorExpression);
		return scrollToElement(elementBy);
	}
	
	/**
	 * Pre-action step shared by most actions. Each enabled flag adds one wait.until and a fixed
	 * pause (300 ms for scrolling, 500 ms for the outline), so with both on every action costs at
	 * least 0.8 s extra.
	 */
	private ActionPerformer scrollAndHighlight(By elementBy) throws Exception {
		if(this.config.isScroll()) {
			wait.until(new ExecuteJavascriptWithBy(this.driver, "arguments[0].scrollIntoView(false);", elementBy));
			Thread.sleep(300);
		}
		if(this.config.isHighlightElement()) {
			wait.until(new ExecuteJavascriptWithBy(this.driver, "arguments[0].setAttribute('style', 'border: 2px solid red;');", elementBy));
			Thread.sleep(500);
		}
		return this;
	}
	
	/**
	 * Prints only when debug mode is on; callers still build the MessageFormat string either way.
	 */
	private void logToConsole(String logMessage) {
		if(this.config.isDebugMode()) {
			System.out.println(logMessage);
		}
	}

	/**
	 * These toggles write into the current configuration object, so a configuration shared with
	 * another performer changes for both.
	 */
	public ActionPerformer setScrollOn() {
		this.config.setScroll(true);
		return this;
	}

	public ActionPerformer setScrollOff() {
		this.config.setScroll(false);
		return this;
	}

	public ActionPerformer setHighlightOn() {
		this.config.setHighlightElement(true);
		return this;
	}

	public ActionPerformer setHighlightOff() {
		this.config.setHighlightElement(false);
		return this;
	}
}
