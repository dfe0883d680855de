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
 * ActionPerformer
 * 
 * The class representing the Selenium UI actions in a wrapper
 * 
 */
public class ActionPerformer {

    private static final String EMPTY_LOCATOR_MESSAGE = "locatorExpression - {0} is either null or empty";

    /**
     * The web driver
     */
    private WebDriver driver;

    /**
     * The maximum number any action/expression can be retried to successfully
     * execute
     */
    private int maxRetry;

    /**
     * The polling interval in seconds
     */
    private long pollingInterval;

    /**
     * The timeout duration in seconds
     */
    private int timeout;

    /**
     * The configuration class
     */
    private ActionPerformerConfigurations config;

    public ActionPerformer(WebDriver driver) {
        System.out.println("[ActionPerformer] Instantiating default ActionPerformer");
        this.driver = driver;
        this.config = new ActionPerformerConfigurations();
        // maxRetry is read only by clickIfPresent, for stale-element retries.
        this.maxRetry = 3;
        this.pollingInterval = 2;
        this.timeout = 60;
        // Every action shares this wait. Ignoring WebDriverException makes it swallow subclasses
        // such as stale or missing element errors and poll again. When the timeout passes it
        // throws TimeoutException. With the defaults, 60 s at 2 s polling gives about 30 attempts.
        this.wait = new WebDriverWait(this.driver, this.timeout).withTimeout(Duration.ofSeconds(timeout))
                .pollingEvery(Duration.ofSeconds(pollingInterval)).ignoring(WebDriverException.class);
        System.out.println(
                MessageFormat.format("[ActionPerformer] Timeout = {0} seconds, Polling Interval = {1} seconds",
                        this.timeout, this.pollingInterval));
    }

    public ActionPerformer(WebDriver driver, int timeout) {
        System.out.println("[ActionPerformer] Instantiating ActionPerformer with timeout");
        this.driver = driver;
        this.config = new ActionPerformerConfigurations();
        this.maxRetry = 3;
        this.pollingInterval = 2;
        // timeout is in seconds. getVisibleElement(By, int) also restores this value afterwards.
        // Polling stays at 2 s, so a 10 s timeout gives about five attempts.
        this.timeout = timeout;
        this.wait = new WebDriverWait(this.driver, this.timeout).withTimeout(Duration.ofSeconds(this.timeout))
                .pollingEvery(Duration.ofSeconds(pollingInterval)).ignoring(WebDriverException.class);
        System.out.println(
                MessageFormat.format("[ActionPerformer] Timeout = {0} seconds, Polling Interval = {1} seconds",
                        this.timeout, this.pollingInterval));

    }

    /**
     * @return the driver
     */
    public WebDriver getDriver() {
        return driver;
    }

    /**
     * @param driver
     *            the driver to set
     */
    public void setDriver(WebDriver driver) {
        this.driver = driver;
    }

    /**
     * @return the config
     */
    public ActionPerformerConfigurations getConfig() {
        return config;
    }

    /**
     * @param config
     *            The configuration class to set
     */
    public void setConfig(ActionPerformerConfigurations config) {
        // The config is read on each scroll and log call, so a null config makes those calls throw
        // NullPointerException.
        this.config = config;
    }

    /**************************************
     * The wait {@link FluentWait}
     **************************************/

    /**
     * The explicit wait class
     */
    private Wait<WebDriver> wait;

    /**************************************
     * Selenium User Actions in wrapper
     **************************************/

    /**
     * The action to click an element
     * 
     * @param elementBy
     *            The element {@link By} locator
     * @return The instance of {@link ActionPerformer}
     * @throws Exception
     */
    public ActionPerformer click(By elementBy) throws Exception {
        // Printed only when debug mode is on.
        logToConsole(MessageFormat.format("Element Locator - {0}", elementBy));
        // Clickability is awaited before scrolling, which then finds the element at once.
        wait.until(new FindClickableElement(driver, elementBy));
        scroll(elementBy);
        // The click runs inside the wait. A click failing with a WebDriverException is retried
        // until the timeout.
        wait.until(new Click(driver, elementBy));
        return this;
    }

    /**
     * The action to click an element
     * 
     * @param elementLocatorExpression
     *            The element locator expression
     * @return The instance of {@link ActionPerformer}
     * @throws Exception
     */
    public ActionPerformer click(String elementLocatorExpression) throws Exception {
        if (StringUtils.isBlank(elementLocatorExpression)) {
            throw new IllegalArgumentException(MessageFormat.format(EMPTY_LOCATOR_MESSAGE, elementLocatorExpression));
        }
        logToConsole(MessageFormat.format("Locator Expression - {0}", elementLocatorExpression));
        By elementBy = LocatorUtils.getBy(elementLocatorExpression);
        return click(elementBy);
    }

    /**
     * The action to click an element with Selenium Actions class
     * 
     * @param elementBy
     *            The element {@link By} locator
     * @return The instance of {@link ActionPerformer}
     * @throws Exception
     */
    public ActionPerformer actionsClick(By elementBy) throws Exception {
        wait.until(new FindClickableElement(driver, elementBy));
        scroll(elementBy);
        wait.until(new ActionsClick(driver, elementBy));
        return this;
    }

    /**
     * The action to click an element with Selenium Actions class
     * 
     * @param elementLocatorExpression
     *            The element locator expression
     * @return The instance of {@link ActionPerformer}
     * @throws Exception
     */
    public ActionPerformer actionsClick(String elementLocatorExpression) throws Exception {
        if (StringUtils.isBlank(elementLocatorExpression)) {
            throw new IllegalArgumentException(MessageFormat.format(EMPTY_LOCATOR_MESSAGE, elementLocatorExpression));
        }
        logToConsole(MessageFormat.format("Locator Expression - {0}", elementLocatorExpression));
        By elementBy = LocatorUtils.getBy(elementLocatorExpression);
        return actionsClick(elementBy);
    }

    /**
     * The action to click an element through Javascript
     * 
     * @param elementBy
     *            The element {@link By} locator
     * @return The instance of {@link ActionPerformer}
     * @throws Exception
     */
    public ActionPerformer javascriptClick(By elementBy) throws Exception {
        // Only presence is awaited here, not visibility or clickability.
        wait.until(new FindElement(driver, elementBy));
        scroll(elementBy);
        wait.until(new JavascriptClick(driver, elementBy));
        return this;
    }

    /**
     * The action to click an element through Javascript
     * 
     * @param elementLocatorExpression
     *            The element locator expression
     * @return The instance of {@link ActionPerformer}
     * @throws Exception
     */
    public ActionPerformer javascriptClick(String elementLocatorExpression) throws Exception {
        if (StringUtils.isBlank(elementLocatorExpression)) {
            throw new IllegalArgumentException(MessageFormat.format(EMPTY_LOCATOR_MESSAGE, elementLocatorExpression));
        }
        logToConsole(MessageFormat.format("Locator Expression - {0}", elementLocatorExpression));
        By elementBy = LocatorUtils.getBy(elementLocatorExpression);
        return javascriptClick(elementBy);
    }

    /**
     * The action to double click an element
     * 
     * @param elementBy
     *            The element {@link By} locator
     * @return The instance of {@link ActionPerformer}
     * @throws Exception
     */
    public ActionPerformer doubleClick(By elementBy) throws Exception {
        wait.until(new FindClickableElement(driver, elementBy));
        scroll(elementBy);
        wait.until(new DoubleClick(driver, elementBy));
        return this;
    }

    /**
     * The action to double click an element
     * 
     * @param elementLocatorExpression
     *            The element locator expression
     * @return The instance of {@link ActionPerformer}
     * @throws Exception
     */
    public ActionPerformer doubleClick(String elementLocatorExpression) throws Exception {
        if (StringUtils.isBlank(elementLocatorExpression)) {
            throw new IllegalArgumentException(MessageFormat.format(EMPTY_LOCATOR_MESSAGE, elementLocatorExpression));
        }
        logToConsole(MessageFormat.format("Locator Expression - {0}", elementLocatorExpression));
        By elementBy = LocatorUtils.getBy(elementLocatorExpression);
        return doubleClick(elementBy);
    }

    /**
     * Method for clicking on the element and verifying its result
     * 
     * @param elementToClick
     *            The {@link By} locator of the element to click on
     * @param elementToVerify
     *            The {@link By} locator of the element to verify from the click
     *            action
     * @param attempts
     *            The number of attempts
     * @return The instance of {@link ActionPerformer}
     * @throws Exception
     */
    public ActionPerformer clickVerifyRepeat(By elementToClick, By elementToVerify, int attempts) throws Exception {
        // Tries attempts + 1 times, so attempts = 2 gives up to 3 clicks. Each try waits 2 s after
        // the click before checking visibility, and a failed try sleeps another 2 s. A negative
        // count returns without clicking.
        for (int i = 0; i <= attempts; i++) {

            try {
                click(elementToClick).waitTime(2).getVisibleElement(elementToVerify);
                break;
            } catch (Exception e) {
                if (i < attempts) {
                    waitTime(2);
                    continue;
                } else {
                    // The last failure is rethrown unchanged; earlier ones are dropped.
                    throw e;
                }
            }
        }
        return this;
    }

    /**
     * Method for clicking on the element and verifying its result
     * 
     * @param elementToClick
     *            The {@link By} locator of the element to click on
     * @param elementToVerify
     *            The {@link By} locator of the element to verify from the click
     *            action
     * @param attempts
     *            The number of attempts
     * @param temporaryTimeoutInSeconds
     *            The timeout until which elementToVerify is found
     * @param resetTimeoutInSeconds
     *            The normal timeout value (after which the wait is performed)
     * @return The instance of {@link ActionPerformer}
     * @throws Exception
     */
    public ActionPerformer clickVerifyRepeat(By elementToClick, By elementToVerify, int attempts,
            long temporaryTimeoutInSeconds, long resetTimeoutInSeconds) throws Exception {
        // Passes false, so only presence in the DOM is checked, not visibility.
        clickVerifyRepeat(elementToClick, elementToVerify, attempts, temporaryTimeoutInSeconds, resetTimeoutInSeconds,
                false);
        return this;
    }

    /**
     * Method for clicking on the element and verifying its result
     * 
     * @param elementToClick
     *            The {@link By} locator of the element to click on
     * @param elementToVerify
     *            The {@link By} locator of the element to verify from the click
     *            action
     * @param attempts
     *            The number of attempts
     * @param temporaryTimeoutInSeconds
     *            The timeout until which elementToVerify is found
     * @param resetTimeoutInSeconds
     *            The normal timeout value (after which the wait is performed)
     * @param elementToVerifyShouldBeVisible
     *            Whether the element to be verified should be visible
     * @return The instance of {@link ActionPerformer}
     * @throws Exception
     */
    public ActionPerformer clickVerifyRepeat(By elementToClick, By elementToVerify, int attempts,
            long temporaryTimeoutInSeconds, long resetTimeoutInSeconds, boolean elementToVerifyShouldBeVisible)
            throws Exception {
        // Same retry count as the three-argument overload: attempts + 1 tries, and none when
        // attempts is negative.
        for (int i = 0; i <= attempts; i++) {

            try {
                // The implicit wait also applies to every driver.findElement made during this
                // attempt. That includes the lookup inside scroll and the presence polls of the
                // explicit wait.
                getDriver().manage().timeouts().implicitlyWait(temporaryTimeoutInSeconds, TimeUnit.SECONDS);
                if (elementToVerifyShouldBeVisible) {
                    click(elementToClick).waitTime(2).getVisibleElement(elementToVerify);
                } else {
                    click(elementToClick).waitTime(2).verifyElementIsPresent(elementToVerify);
                }
                break;
            } catch (Exception e) {
                if (i < attempts) {
                    waitTime(2);
                    continue;
                } else {
                    throw e;
                }
            } finally {
                // Runs after every attempt, successful or not. The driver is left at
                // resetTimeoutInSeconds, not at whatever implicit wait it had before.
                getDriver().manage().timeouts().implicitlyWait(resetTimeoutInSeconds, TimeUnit.SECONDS);
            }
        }
        return this;
    }

    /**
     * The action to enter a text into and text box
     * 
     * @param elementBy
     *            The element {@link By} locator
     * @param characterSequence
     *            The text to enter into the text box
     * @return The instance of {@link ActionPerformer}
     * @throws Exception
     */
    public ActionPerformer enterText(By elementBy, CharSequence characterSequence) throws Exception {
        wait.until(new FindClickableElement(driver, elementBy));
        scroll(elementBy);
        wait.until(new InputText(driver, elementBy, characterSequence));
        return this;
    }

    /**
     * The action to enter a text into and text box
     * 
     * @param elementLocatorExpression
     *            The element locator expression
     * @param characterSequence
     *            The text to enter into the text box
     * @return The instance of {@link ActionPerformer}
     * @throws Exception
     */
    public ActionPerformer enterText(String elementLocatorExpression, CharSequence characterSequence) throws Exception {
        // getBy rejects a blank expression with IllegalArgumentException before anything is
        // logged.
        By elementBy = LocatorUtils.getBy(elementLocatorExpression);
        logToConsole(MessageFormat.format("Locator Expression - {0}, Text to enter - {1}", elementLocatorExpression,
                characterSequence));
        return enterText(elementBy, characterSequence);
    }

    /**
     * The action to clear an existing text into any text box and to enter a new
     * text into it
     * 
     * @param elementLocatorExpression
     *            The element locator expression
     * @param characterSequence
     *            The text to enter into the text box
     * @return The instance of {@link ActionPerformer}
     * @throws Exception
     */
    public ActionPerformer clearFieldAndEnterText(String elementLocatorExpression, CharSequence characterSequence)
            throws Exception {
        By elementBy = LocatorUtils.getBy(elementLocatorExpression);
        logToConsole(MessageFormat.format("Locator Expression - {0}, Text to enter - {1}", elementLocatorExpression,
                characterSequence));
        return clearFieldAndEnterText(elementBy, characterSequence);
    }

    /**
     * The action to clear an existing text into any text box and to enter a new
     * text into it
     * 
     * @param elementBy
     *            The element {@link By} locator
     * @param characterSequence
     *            The text to enter into the text box
     * @return The instance of {@link ActionPerformer}
     * @throws Exception
     */
    public ActionPerformer clearFieldAndEnterText(By elementBy, CharSequence characterSequence) throws Exception {
        // Unlike enterText, no scroll is done before clearing and typing.
        wait.until(new FindClickableElement(driver, elementBy));
        wait.until(new ClearFieldAndInputText(driver, elementBy, characterSequence));
        return this;
    }

    /**
     * The action to select an option from a drop down list
     * 
     * @param elementBy
     *            The element {@link By} locator
     * @param optionVisibleText
     *            The option to select
     * @return The instance of {@link ActionPerformer}
     * @throws Exception
     */
    public ActionPerformer selectOption(By elementBy, String optionVisibleText) throws Exception {
        scroll(elementBy);
        wait.until(new SelectOption(driver, elementBy, optionVisibleText));
        return this;
    }

    /**
     * The action to select an option from a drop down list
     * 
     * @param elementLocatorExpression
     *            The element locator expression
     * @param optionVisibleText
     *            The option to select
     * @return The instance of {@link ActionPerformer}
     * @throws Exception
     */
    public ActionPerformer selectOption(String elementLocatorExpression, String optionVisibleText) throws Exception {
        By elementBy = LocatorUtils.getBy(elementLocatorExpression);
        logToConsole(MessageFormat.format("Locator Expression - {0}, Option to select - {1}", elementLocatorExpression,
                optionVisibleText));
        return selectOption(elementBy, optionVisibleText);
    }

    /**
     * The action to perform to verify the select list at the selectElementBy
     * has optionVisibleText as the currently selected option
     * 
     * @param selectElementBy
     *            The {@link By} locator of the select list element
     * @param optionVisibleText
     *            The expected selected option's text
     * @param compareCaseSensitive
     *            Should the text comparison be case sensitive or not
     * @return The instance of {@link ActionPerformer}
     * @throws AssertionError
     */
    public ActionPerformer verifyFirstSelectedOption(By selectElementBy, String optionVisibleText,
            Boolean compareCaseSensitive) throws Exception
    {

        // Only the first selected option is read. Its text is trimmed while optionVisibleText is
        // not, so expected text with surrounding spaces never matches.
        String actualSelectedOption = new Select(wait.until(ExpectedConditions.visibilityOfElementLocated(selectElementBy)))
                .getFirstSelectedOption().getText().trim();
        // compareCaseSensitive is unboxed here, so null throws NullPointerException. A null
        // optionVisibleText never equals the trimmed text and ends in AssertionError.
        if (compareCaseSensitive) {
            if (!StringUtils.equals(actualSelectedOption, optionVisibleText)) {
                throw new AssertionError(MessageFormat.format("Expected selected option - {0}, Actual selected options - {1}",
                        optionVisibleText, actualSelectedOption));
            }
        } else {
            if (!StringUtils.equalsIgnoreCase(actualSelectedOption, optionVisibleText)) {
                throw new AssertionError(MessageFormat.format("Expected selected option - {0}, Actual selected options - {1}",
                        optionVisibleText, actualSelectedOption));
            }
        }
        return this;
    }

    /**
     * The action to perform to verify the select list at the selectLocatorKey
     * has optionVisibleText as the currently selected option
     * 
     * @param selectLocatorKey
     *            The element locator for the select list element
     * @param optionVisibleText
     *            The expected selected option's text
     * @param compareCaseSensitive
     *            Should the comparison be case sensitive or not
     * @return The instance of {@link ActionPerformer}
     * @throws Exception
     *             AssertionError
     */
    public ActionPerformer verifyFirstSelectedOption(String selectLocatorKey, String optionVisibleText,
            Boolean compareCaseSensitive) throws Exception
    {
        By selectElementBy = LocatorUtils.getBy(selectLocatorKey);
        verifyFirstSelectedOption(selectElementBy, optionVisibleText, compareCaseSensitive);
        return this;
    }

    /**
     * The action to click an element if it is found and clickable within the
     * timeout; stale elements are retried up to maxRetry times
     * 
     * @param elementLocatorKey
     *            The element locator
     * @param timeout
     *            The timeout in seconds to wait for the element
     * @return The instance of {@link ActionPerformer}
     */
    public ActionPerformer clickIfPresent(String elementLocatorKey, long timeout)
    {
        // A malformed locator throws here, outside the try, so only action failures are swallowed.
        By elementBy = LocatorUtils.getBy(elementLocatorKey);
        int attempt = 0;
        while (true) {
            try {
                // The click is outside the wait. A stale element from it reaches the catch below
                // instead of being polled away.
                new WebDriverWait(driver, Duration.ofSeconds(timeout), Duration.ofSeconds(pollingInterval))
                        .until(ExpectedConditions.elementToBeClickable(elementBy)).click();
                break;
            } catch (StaleElementReferenceException e) {
                // With maxRetry = 3 this allows 4 clicks in total and 4 sleeps of 5 s (20 s).
                // After the fourth stale failure it gives up without logging or throwing.
                attempt++;
                try {
                    waitTime(5);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                if (attempt <= maxRetry) {
                    continue;
                }
                break;
            } catch (Exception e) {
                System.out.println(
                        MessageFormat.format("Element {0} is not found or is not clickable. No action performed.", elementBy));
                break;
            }
        }
        return this;
    }

    /**
     * The action to perform context click and select the option from the
     * context menu
     * 
     * @param elementLocatorKey
     *            The element locator
     * @param optionLocatorToSelect
     *            The option to select from the context menu
     * @return The instance of {@link ActionPerformer}
     * @throws Exception
     */
    public ActionPerformer contextClickAndSelect(String elementLocatorKey, String optionLocatorToSelect)
            throws Exception {
        // Both locators are parsed before any action, so a bad option locator fails before the
        // menu is opened.
        By elementBy = LocatorUtils.getBy(elementLocatorKey);
        By optionBy = LocatorUtils.getBy(optionLocatorToSelect);

        scroll(elementBy);
        wait.until(new ContextClick(driver, elementBy));
        // The option is clicked without scrolling. The wait retries the click until the menu item
        // accepts it or the timeout passes.
        wait.until(new Click(driver, optionBy));
        return this;
    }

    /**
     * Wait for a certain time
     * 
     * @param timeToWaitInSeconds
     *            the time to wait in seconds
     * @return The instance of {@link ActionPerformer}
     * @throws Exception
     */
    public ActionPerformer waitTime(long timeToWaitInSeconds) throws Exception {
        // Seconds are converted to milliseconds, so 2 becomes 2000. A negative value makes
        // Thread.sleep throw IllegalArgumentException.
        Thread.sleep(timeToWaitInSeconds * 1000);
        return this;
    }

    /**
     * Accept a web alert
     * 
     * @return The {@link ActionPerformer} instance
     * @throws Exception
     */
    public ActionPerformer acceptAlert() throws Exception {
        try
        {
            // Waits up to the configured timeout for an alert and switches to it. With no
            // alert, TimeoutException propagates.
            wait.until(ExpectedConditions.alertIsPresent()).accept();
            return this;
        }
        catch(Exception e)
        {
            throw e; 
        }
    }

    /**
     * Verify the alert text
     * 
     * @param expectedText
     *            The expected alert text
     * @param compareCaseSensitive
     *            Compare with case or without
     * @return The {@link ActionPerformer} instance
     * @throws Exception
     *             AssertionError
     */
    public ActionPerformer verifyAlert(String expectedText, Boolean compareCaseSensitive) throws Exception {
        try
        {
            // The alert is only read, not accepted or dismissed, so it stays open for the next
            // step. A null compareCaseSensitive throws NullPointerException here.
            if (compareCaseSensitive) {
                if (!StringUtils.equals(wait.until(ExpectedConditions.alertIsPresent()).getText(), expectedText)) {
                    // The message carries only the expected text. AssertionError is an Error,
                    // so the catch below does not see it.
                    throw new AssertionError(MessageFormat.format("Expected alert text - {0}", expectedText));
                }
            } else {
                if (!StringUtils.equalsIgnoreCase(wait.until(ExpectedConditions.alertIsPresent()).getText(), expectedText)) {
                    throw new AssertionError(MessageFormat.format("Expected alert text - {0}", expectedText));
                }
            }

            return this;
        }
        catch(Exception e)
        {
            throw e; 
        }
    }

    /**
     * Verify if an element is present in the DOM
     * 
     * @param elementBy
     *            The {@link By} locator of the element to find
     * @return The instance of {@link ActionPerformer}
     */
    public ActionPerformer verifyElementIsPresent(By elementBy) {
        // Presence only; the element may still be hidden.
        wait.until(ExpectedConditions.presenceOfElementLocated(elementBy));
        return this;
    }

    /**
     * The action to get the visible web element from the DOM based on the
     * elementBy locator, scrolling to it first
     * 
     * @param elementBy
     *            The {@link By} element locator
     * @return The the visible web element
     * @throws Exception
     */
    public WebElement getVisibleElement(By elementBy) throws Exception {
        // This first wait ensures the element is visible before the scroll.
        wait.until(ExpectedConditions.visibilityOfElementLocated(elementBy));
        scroll(elementBy);
        // The element is looked up again after scrolling because the highlight replaces its whole
        // inline style, which can change its visibility. The element returned is the one found
        // after that change.
        return wait.until(ExpectedConditions.visibilityOfElementLocated(elementBy));
    }

    /**
     * The action to get the visible web element from the DOM based on the
     * elementBy locator
     * 
     * @param elementLocatorKey
     *            The element locator
     * @return The the visible web element
     * @throws Exception
     */
    public WebElement getVisibleElement(String elementLocatorKey) throws Exception {
        By elementBy = LocatorUtils.getBy(elementLocatorKey);
        return getVisibleElement(elementBy);
    }

    /**
     * The action to get the visible web element from the DOM based on the
     * elementBy locator with a custom timeout for the duration of this method
     * only
     * 
     * @param elementBy
     *            The {@link By} element locator
     * @return The the visible web element
     */
    public WebElement getVisibleElement(By elementBy, int timeoutSeconds) {
        try {
            // withTimeout changes the shared wait itself, not a copy. The finally block is what
            // keeps the custom timeout from carrying into later actions.
            return ((WebDriverWait) wait).withTimeout(Duration.ofSeconds(timeoutSeconds))
                    .until(ExpectedConditions.visibilityOfElementLocated(elementBy));
        } finally {
            // restore the configured timeout for later waits
            ((WebDriverWait) wait).withTimeout(Duration.ofSeconds(timeout));
        }
    }

    /**
     * The action to get the visible web element from the DOM based on the
     * elementBy locator with a custom timeout for the duration of this method
     * only
     * 
     * @param elementLocatorKey
     *            The element locator
     * @return The the visible web element
     */
    public WebElement getVisibleElement(String elementLocatorKey, int timeoutSeconds) {
        By elementBy = LocatorUtils.getBy(elementLocatorKey);
        return getVisibleElement(elementBy, timeoutSeconds);
    }

    /**
     * The action to scroll to an element from the top of a web page and to
     * highlight the element
     * 
     * @param elementBy
     *            The {@link By} element locator
     * @return The instance of {@link ActionPerformer}
     * @throws Exception
     */
    public ActionPerformer scrollToElementAndHighlight(By elementBy) throws Exception {
        // scrollIntoView(false) aligns the element's bottom with the bottom of the visible area.
        // The 300 ms pause lets the scroll settle before the next step.
        wait.until(new ExecuteJavascriptWithBy(driver, "arguments[0].scrollIntoView(false);", elementBy));
        Thread.sleep(300);
        // Overwrites the element's inline style attribute, and the previous style is not restored.
        wait.until(new ExecuteJavascriptWithBy(driver, "arguments[0].setAttribute('style', 'border: 2px solid red;');",
                elementBy));
        // With highlighting on, each scroll costs at least 800 ms of sleeping; without it, 300 ms.
        Thread.sleep(500);
        return this;
    }

    /**
     * The action to scroll to an element from the top of a web page and to
     * highlight the element
     * 
     * @param elementLocatorExpression
     *            The element locator
     * @return The instance of {@link ActionPerformer}
     * @throws Exception
     */
    public ActionPerformer scrollToElementAndHighlight(String elementLocatorExpression) throws Exception {
        By elementBy = LocatorUtils.getBy(elementLocatorExpression);
        return scrollToElementAndHighlight(elementBy);
    }

    /**
     * The action to scroll to an element from the top of a web page
     * 
     * @param elementBy
     *            The {@link By} element locator
     * @return The instance of {@link ActionPerformer}
     * @throws Exception
     */
    public ActionPerformer scrollToElement(By elementBy) throws Exception {
        wait.until(new ExecuteJavascriptWithBy(driver, "arguments[0].scrollIntoView(false);", elementBy));
        Thread.sleep(300);
        return this;
    }

    /**
     * The action to scroll to an element from the top of a web page
     * 
     * @param elementLocatorExpression
     *            The element locator
     * @return The instance of {@link ActionPerformer}
     * @throws Exception
     */
    public ActionPerformer scrollToElement(String elementLocatorExpression) throws Exception {
        By elementBy = LocatorUtils.getBy(elementLocatorExpression);
        return scrollToElement(elementBy);
    }

    /**
     * The method to scroll to an element
     * 
     * @param elementBy
     *            The {@link By} element locator
     * @return The instance of ActionPerformer
     * @throws Exception
     */
    private ActionPerformer scroll(By elementBy) throws Exception {
        // Every action that scrolls comes through here, and the highlight setting is read at call
        // time.
        if (this.config.isHighlightElement()) {
            scrollToElementAndHighlight(elementBy);
        } else {
            scrollToElement(elementBy);
        }
        return this;
    }

    /**
     * A private method to log to console if debug mode is ON
     * 
     * @param logMessage
     *            The log message to print in the console
     */
    private void logToConsole(String logMessage) {
        // Debug mode is read per call, so setDebugMode takes effect on the next log line.
        if (this.config.isDebugMode()) {
            System.out.println(logMessage);
        }
    }
}
