/*
 * Wraps a Selenium WebDriver to run clicks, text entry, dropdown selection, alert checks and
 * scrolling, each behind polling waits. Every action follows the same path: String overloads turn
 * a locator expression into a By through LocatorUtils.getBy, then the By overload waits for the
 * element, optionally scrolls to it and highlights it, then retries the action condition on the
 * shared wait until it succeeds or times out. Because the shared wait ignores WebDriverException,
 * a condition that throws one is polled again rather than failing at once. Most methods return
 * this, so calls chain; scroll and highlight flags in the configuration object apply to every
 * later action.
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

public class ActionPerformer {
	/**
	 * MessageFormat pattern whose {0} receives the rejected expression, so a null input prints as
	 * "null".
	 */
	private static final String EMPTY_LOCATOR_MESSAGE = "locatorExpression - {0} is either null or empty";

	private WebDriver driver;
	/**
	 * Only clickIfPresent reads this; the constructors fix it at 3, allowing up to four click
	 * tries there.
	 */
	private int maxRetry;
	/**
	 * Polling interval in seconds for the shared wait and for the one-off wait in clickIfPresent.
	 */
	private long pollingInterval;
	/**
	 * Default wait length in seconds; getVisibleElement(By, int) restores the shared wait to this
	 * value after a temporary change.
	 */
	private int timeout;
	private ActionPerformerConfigurations config;
	/**
	 * Single wait reused by nearly every action, so any change to its timeout affects all later
	 * calls until it is reset.
	 */
	private Wait<WebDriver> wait;

	/**
	 * Defaults are a 60-second timeout, 2-second polling and 3 stale-element retries; the wait is
	 * built here, so it is bound to the driver passed in.
	 */
	public ActionPerformer(WebDriver driver) {
		System.out.println("[ActionPerformer] Instantiating default ActionPerformer");
		this.driver = driver;
		this.config = new ActionPerformerConfigurations();
		this.maxRetry = 3;
		this.pollingInterval = 2;
		this.timeout = 60;
		this.wait = new WebDriverWait(this.driver, this.timeout)
				.withTimeout(Duration.ofSeconds(this.timeout))
				.pollingEvery(Duration.ofSeconds(this.pollingInterval))
				.ignoring(WebDriverException.class);
		System.out.println(MessageFormat.format("[ActionPerformer] Timeout = {0} seconds, Polling Interval = {1} seconds", this.timeout, this.pollingInterval));
	}
	
	/**
	 * Same as the default constructor except that timeout, in seconds, comes from the caller.
	 */
	public ActionPerformer(WebDriver driver, int timeout) {
		System.out.println("[ActionPerformer] Instantiating ActionPerformer with timeout");
		this.driver = driver;
		this.config = new ActionPerformerConfigurations();
		this.maxRetry = 3;
		this.pollingInterval = 2;
		this.timeout = timeout;
		this.wait = new WebDriverWait(this.driver, this.timeout)
				.withTimeout(Duration.ofSeconds(this.timeout))
				.pollingEvery(Duration.ofSeconds(this.pollingInterval))
				.ignoring(WebDriverException.class);
		System.out.println(MessageFormat.format("[ActionPerformer] Timeout = {0} seconds, Polling Interval = {1} seconds", this.timeout, this.pollingInterval));
	}

	public WebDriver getDriver() {
		return driver;
	}

	/**
	 * Only the field changes; the shared wait keeps the driver it was built with, while custom
	 * conditions created afterwards receive this new one.
	 */
	public void setDriver(WebDriver driver) {
		this.driver = driver;
	}

	public ActionPerformerConfigurations getConfig() {
		return config;
	}

	/**
	 * The scroll and highlight flags are read on every action, so a new configuration applies from
	 * the next call.
	 */
	public void setConfig(ActionPerformerConfigurations config) {
		this.config = config;
	}

	/**
	 * Waits until the element is clickable, optionally scrolls and highlights it, then polls the
	 * Click condition until it succeeds or the shared timeout expires.
	 */
	public ActionPerformer click(By elementBy) throws Exception {
		logToConsole(MessageFormat.format("Element Locator - {0}", elementBy));
		wait.until(new FindClickableElement(driver, elementBy));
		scrollAndHighlight(elementBy);
		wait.until(new Click(driver, elementBy));
		return this;
	}

	/**
	 * A null or blank expression is rejected with IllegalArgumentException before
	 * LocatorUtils.getBy runs; the other click-style String overloads in this class do the same.
	 */
	public ActionPerformer click(String elementLocatorExpression) throws Exception {
		if (StringUtils.isBlank(elementLocatorExpression)) {
			throw new IllegalArgumentException(MessageFormat.format(EMPTY_LOCATOR_MESSAGE, elementLocatorExpression));
		}
		logToConsole(MessageFormat.format("Locator Expression - {0}", elementLocatorExpression));
		By elementBy = LocatorUtils.getBy(elementLocatorExpression);
		return click(elementBy);
	}
	
	public ActionPerformer actionsClick(By elementBy) throws Exception {
		wait.until(new FindClickableElement(driver, elementBy));
		scrollAndHighlight(elementBy);
		wait.until(new ActionsClick(driver, elementBy));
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
	 * Unlike the other click methods, the readiness check here is FindElement rather than
	 * FindClickableElement.
	 */
	public ActionPerformer javascriptClick(By elementBy) throws Exception {
		wait.until(new FindElement(driver, elementBy));
		scrollAndHighlight(elementBy);
		wait.until(new JavascriptClick(driver, elementBy));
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
		wait.until(new FindClickableElement(driver, elementBy));
		scrollAndHighlight(elementBy);
		wait.until(new DoubleClick(driver, elementBy));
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
	 * Makes attempts + 1 tries; for example attempts = 2 tries at i = 0, 1 and 2, sleeping 2
	 * seconds after the first two failures and rethrowing the third. Each try clicks, sleeps 2
	 * seconds, then waits for elementToVerify to become visible.
	 */
	public ActionPerformer clickVerifyRepeat(By elementToClick, By elementToVerify, int attempts) throws Exception {
		for (int i = 0; i <= attempts; i++) {
			try {
				this.click(elementToClick)
					 .waitTime(2)
					 .getVisibleElement(elementToVerify);
				break;
			} catch (Exception e) {
				if (i < attempts) {
					this.waitTime(2);
					continue;
				} else {
					throw e;
				}
			}
		}
		return this;
	}

	/**
	 * Delegates with elementToVerifyShouldBeVisible set to false, so success only needs
	 * elementToVerify to be present in the DOM.
	 */
	public ActionPerformer clickVerifyRepeat(By elementToClick, By elementToVerify, int attempts,
			long temporaryTimeoutInSeconds, long resetTimeoutInSeconds) throws Exception {
		this.clickVerifyRepeat(elementToClick, elementToVerify, attempts, temporaryTimeoutInSeconds, resetTimeoutInSeconds, false);
		return this;
	}

	public ActionPerformer clickVerifyRepeat(By elementToClick, By elementToVerify, int attempts,
			long temporaryTimeoutInSeconds, long resetTimeoutInSeconds, boolean elementToVerifyShouldBeVisible) throws Exception {
		for (int i = 0; i <= attempts; i++) {
			try {
				// The driver's implicit wait is set to the temporary value before each try and
				// reset in finally after every try, success or failure.
				getDriver().manage().timeouts().implicitlyWait(temporaryTimeoutInSeconds, TimeUnit.SECONDS);
				if(elementToVerifyShouldBeVisible)
					this.click(elementToClick).waitTime(2).getVisibleElement(elementToVerify);
				else
					this.click(elementToClick).waitTime(2).verifyElementIsPresent(elementToVerify);
				break;
			} catch (Exception e) {
				if (i < attempts) {
					this.waitTime(2);
					continue;
				} else {
					throw e;
				}
			} finally {
				getDriver().manage().timeouts().implicitlyWait(resetTimeoutInSeconds, TimeUnit.SECONDS);
			}
		}
		return this;
	}
	
	/**
	 * Waits until the field is clickable, optionally scrolls and highlights it, then retries the
	 * InputText condition until it succeeds or the wait times out.
	 */
	public ActionPerformer enterText(By elementBy, CharSequence characterSequence) throws Exception {
		wait.until(new FindClickableElement(driver, elementBy));		
		scrollAndHighlight(elementBy);
		wait.until(new InputText(driver, elementBy, characterSequence));
		return this;
	}

	/**
	 * Unlike the click overloads, this one does no blank check before resolving the locator.
	 */
	public ActionPerformer enterText(String elementLocatorExpression, CharSequence characterSequence) throws Exception {
		By elementBy = LocatorUtils.getBy(elementLocatorExpression);
		logToConsole(MessageFormat.format("Locator Expression - {0}, Text to enter - {1}",elementLocatorExpression, characterSequence));
		return enterText(elementBy, characterSequence);
	}

	public ActionPerformer clearFieldAndEnterText(String elementLocatorExpression, CharSequence characterSequence) throws Exception {
		By elementBy = LocatorUtils.getBy(elementLocatorExpression);
		logToConsole(MessageFormat.format("Locator Expression - {0}, Text to enter - {1}",elementLocatorExpression, characterSequence));
		return clearFieldAndEnterText(elementBy, characterSequence);
	}

	/**
	 * No scroll or highlight step runs here, unlike enterText.
	 */
	public ActionPerformer clearFieldAndEnterText(By elementBy, CharSequence characterSequence) throws Exception {
		wait.until(new FindClickableElement(driver, elementBy));		
		wait.until(new ClearFieldAndInputText(driver, elementBy, characterSequence));
		return this;
	}

	/**
	 * No find wait comes first; when scrolling or highlighting is on, those script waits poll
	 * until the element can be located.
	 */
	public ActionPerformer selectOption(By elementBy, String optionVisibleText) throws Exception {
		scrollAndHighlight(elementBy);				
		wait.until(new SelectOption(driver, elementBy, optionVisibleText));
		return this;
	}

	public ActionPerformer selectOption(String elementLocatorExpression, String optionVisibleText) throws Exception {
		By elementBy = LocatorUtils.getBy(elementLocatorExpression);
		logToConsole(MessageFormat.format("Locator Expression - {0}, Option to select - {1}", 
				elementLocatorExpression, optionVisibleText));
		return selectOption(elementBy, optionVisibleText);
	}
	
	/**
	 * Only the actual option text is trimmed, so an expected value with surrounding spaces never
	 * matches; compareCaseSensitive must be non-null because it is unboxed.
	 */
	public ActionPerformer verifyFirstSelectedOption(By selectElementBy, String optionVisibleText, Boolean compareCaseSensitive) throws Exception
	{
		String actualSelectedOption = new Select(wait.until(ExpectedConditions.visibilityOfElementLocated(selectElementBy)))
										.getFirstSelectedOption().getText().trim();
		if(compareCaseSensitive)
		{
			if(!StringUtils.equals(actualSelectedOption, optionVisibleText))
			{
				throw new AssertionError(MessageFormat.format("Expected selected option - {0}, Actual selected options - {1}",
						optionVisibleText, actualSelectedOption));
			}
		}
		else
		{
			if(!StringUtils.equalsIgnoreCase(actualSelectedOption,optionVisibleText))
			{
				throw new AssertionError(MessageFormat.format("Expected selected option - {0}, Actual selected options - {1}",
						optionVisibleText, actualSelectedOption));
			}	
		}
				
		return this;
	}

	public ActionPerformer verifyFirstSelectedOption(String selectLocatorKey, String optionVisibleText, Boolean compareCaseSensitive) throws Exception
	{
		By selectElementBy = LocatorUtils.getBy(selectLocatorKey);
		this.verifyFirstSelectedOption(selectElementBy, optionVisibleText, compareCaseSensitive);
		
		return this;
	}

	/**
	 * Never throws: a successful click, any non-stale failure, or running out of stale retries all
	 * end in return this.
	 */
	public ActionPerformer clickIfPresent(String elementLocatorKey, long timeout) {
		By elementBy = LocatorUtils.getBy(elementLocatorKey);
		int attempt = 0;
		// Retries on stale elements up to maxRetry times; any other failure is only logged
		for (;;) {
			try {
				// The wait polls for up to timeout seconds; a stale reference thrown by click() itself
				// reaches the catch below.
				new WebDriverWait(driver, Duration.ofSeconds(timeout), Duration.ofSeconds(pollingInterval))
						.until(ExpectedConditions.elementToBeClickable(elementBy)).click();
			} catch (StaleElementReferenceException e) {
				// Each stale reference adds a 5-second pause; with maxRetry 3, a fourth stale
				// failure skips the continue and the method returns without clicking.
				attempt++;
				try {
					this.waitTime(5);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				if (attempt <= maxRetry)
					continue;
			} catch (Exception e) {
				System.out.println(MessageFormat.format("Element {0} is not found or is not clickable. No action performed.", elementBy));
			}

			return this;
		}
	}

	/**
	 * Both locators are resolved before any browser action, then the context menu is opened and
	 * the option is clicked through the shared wait.
	 */
	public ActionPerformer contextClickAndSelect(String elementLocatorKey, String optionLocatorToSelect) throws Exception {
		By elementBy = LocatorUtils.getBy(elementLocatorKey);
		By optionBy = LocatorUtils.getBy(optionLocatorToSelect);
		scrollAndHighlight(elementBy);
		wait.until(new ContextClick(driver, elementBy));
		wait.until(new Click(driver, optionBy));
		return this;
	}

	/**
	 * Converts seconds to milliseconds for Thread.sleep; a negative value makes Thread.sleep throw
	 * IllegalArgumentException.
	 */
	public ActionPerformer waitTime(long timeToWaitInSeconds) throws Exception {
		Thread.sleep(timeToWaitInSeconds * 1000);
		return this;
	}
	
	public ActionPerformer acceptAlert() throws Exception {
		try {
			wait.until(ExpectedConditions.alertIsPresent()).accept();
			return this;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * The assertion message holds only the expected text; compareCaseSensitive must be non-null
	 * because it is unboxed.
	 */
	public ActionPerformer verifyAlert(String expectedText, Boolean compareCaseSensitive) throws Exception {
		try {
			if(compareCaseSensitive){
				if (!StringUtils.equals(wait.until(ExpectedConditions.alertIsPresent()).getText(), expectedText)) {
					throw new AssertionError(MessageFormat.format("Expected alert text - {0}", expectedText));
				}
			}else{
				if (!StringUtils.equalsIgnoreCase(wait.until(ExpectedConditions.alertIsPresent()).getText(), expectedText)) {
					throw new AssertionError(MessageFormat.format("Expected alert text - {0}", expectedText));
				}
			}
			return this;
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Needs the element only in the DOM, not visible; clickVerifyRepeat uses this for its presence
	 * check.
	 */
	public ActionPerformer verifyElementIsPresent(By elementBy) {
		wait.until(ExpectedConditions.presenceOfElementLocated(elementBy));
		return this;
	}

	/**
	 * The element is located a second time after scrolling and highlighting, so the reference
	 * returned comes from a lookup made after those scripts ran.
	 */
	public WebElement getVisibleElement(By elementBy) throws Exception {
		wait.until(ExpectedConditions.visibilityOfElementLocated(elementBy));
		scrollAndHighlight(elementBy);
		return wait.until(ExpectedConditions.visibilityOfElementLocated(elementBy));
	}

	public WebElement getVisibleElement(String elementLocatorKey) throws Exception {
		By elementBy = LocatorUtils.getBy(elementLocatorKey);
		return this.getVisibleElement(elementBy);
	}

	/**
	 * withTimeout changes the shared wait object itself, which is why finally must put back
	 * this.timeout even when the wait times out.
	 */
	public WebElement getVisibleElement(By elementBy, int timeoutSeconds) {
		try {
			return ((WebDriverWait) wait).withTimeout(Duration.ofSeconds(timeoutSeconds))
					.until(ExpectedConditions.visibilityOfElementLocated(elementBy));
		} finally {
			// restore the configured timeout for later waits
			((WebDriverWait) wait).withTimeout(Duration.ofSeconds(this.timeout));
		}
	}

	public WebElement getVisibleElement(String elementLocatorKey, int timeoutSeconds) {
		By elementBy = LocatorUtils.getBy(elementLocatorKey);
		return this.getVisibleElement(elementBy, timeoutSeconds);
	}
	 	
	/**
	 * Scrolls and highlights regardless of the configuration flags, pausing 300 ms and 500 ms
	 * after each script.
	 */
	public ActionPerformer scrollToElementAndHighlight(By elementBy) throws Exception
	{
		// scrollIntoView(false) aligns the element's bottom edge with the bottom of the visible
		// area.
		wait.until(new ExecuteJavascriptWithBy(driver, "arguments[0].scrollIntoView(false);", elementBy));
		Thread.sleep(300);		
		// setAttribute replaces the whole inline style attribute, so any existing inline style on
		// the element is lost.
		wait.until(new ExecuteJavascriptWithBy(driver, "arguments[0].setAttribute('style', 'border: 2px solid red;');", elementBy));
		Thread.sleep(500);		
		return this;
	}
	
	public ActionPerformer scrollToElementAndHighlight(String elementLocatorExpression) throws Exception
	{
		By elementBy = LocatorUtils.getBy(elementLocatorExpression);
		return scrollToElementAndHighlight(elementBy);
	}
	
	/**
	 * Scroll only, ignoring the configuration flag; the 300 ms pause gives the page time to settle
	 * after scrolling.
	 */
	public ActionPerformer scrollToElement(By elementBy) throws Exception
	{
		wait.until(new ExecuteJavascriptWithBy(driver, "arguments[0].scrollIntoView(false);", elementBy));
		Thread.sleep(300);	
		return this;
	}
	
	public ActionPerformer scrollToElement(String elementLocatorExpression) throws Exception
	{
		By elementBy = LocatorUtils.getBy(elementLocatorExpression);
		return scrollToElement(elementBy);
	}
	
	/**
	 * Shared pre-action step; each script runs through the shared wait, so an element not yet in
	 * the DOM is polled until timeout.
	 */
	private ActionPerformer scrollAndHighlight(By elementBy) throws Exception
	{
		if(config.isScroll())
		{
			wait.until(new ExecuteJavascriptWithBy(driver, "arguments[0].scrollIntoView(false);", elementBy));
			Thread.sleep(300);
		}		
		if(config.isHighlightElement())
		{
			wait.until(new ExecuteJavascriptWithBy(driver, "arguments[0].setAttribute('style', 'border: 2px solid red;');", elementBy));
			Thread.sleep(500);
		}		
		return this;		
	}
	
	private void logToConsole(String logMessage)
	{
		System.out.println(logMessage);
	}
	
	/**
	 * Changes the current configuration object, so the setting applies to every later action that
	 * uses scrollAndHighlight.
	 */
	public ActionPerformer setScrollOn()
	{
		config.setScroll(true);
		return this;		
	}
	
	public ActionPerformer setScrollOff()
	{
		config.setScroll(false);
		return this;		
	}
	
	public ActionPerformer setHighlightOn()
	{
		config.setHighlightElement(true);
		return this;		
	}
	
	public ActionPerformer setHighlightOff()
	{
		config.setHighlightElement(false);
		return this;		
	}
}
