/*
 * Wraps a Selenium WebDriver in chainable UI actions (clicks, text entry, dropdown selection,
 * alerts, scrolling and checks), each returning this so calls can be strung together. Most actions
 * go through one shared Wait: it first waits for the element, then scrolls to it (with a red
 * border if the config says so), then polls a custom condition that performs the action until it
 * succeeds or the timeout runs out. String overloads turn a locator expression into a By through
 * LocatorUtils and hand off to the By overloads. Settings are read from the config on every scroll
 * and log call, so replacing it affects later calls.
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
     * MessageFormat prints a null argument as "null", so a null expression yields
     * "locatorExpression - null is either null or empty".
     */
    private static final String EMPTY_LOCATOR_MESSAGE = "locatorExpression - {0} is either null or empty";

    private WebDriver driver;
    /**
     * Read only by clickIfPresent; because its loop runs while attempt <= maxRetry, the default of
     * 3 allows up to four tries.
     */
    private int maxRetry;
    /**
     * In seconds; used by the shared wait and by the separate wait in clickIfPresent.
     */
    private long pollingInterval;
    /**
     * In seconds; also the value the timed getVisibleElement puts back on the shared wait once it
     * finishes.
     */
    private int timeout;

    /**
     * Supplies the highlight and debug flags; it is read at call time, so setConfig changes how
     * later scrolls and logs behave.
     */
    private ActionPerformerConfigurations config;

    /**
     * Shared by all waiting methods; the timed getVisibleElement changes its timeout for a single
     * call and then restores it.
     */
    private Wait<WebDriver> wait;

    /**
     * Initializes the Action Performer with default values for wait
     * e.g. max retry = 3, polling interval = 2 seconds and timeout = 60 seconds
     */
    public ActionPerformer(WebDriver driver) {
        System.out.println("[ActionPerformer] Instantiating default ActionPerformer");
        this.driver = driver;
        this.config = new ActionPerformerConfigurations();
        this.maxRetry = 3;
        this.pollingInterval = 2;
        this.timeout = 60;
        // Ignoring WebDriverException (the parent of Selenium's stale-element and not-interactable
        // errors) makes such failures count as "not yet" and be polled again every 2 seconds,
        // rather than thrown, until 60 seconds have passed.
        this.wait = new WebDriverWait(this.driver, this.timeout)
                .withTimeout(Duration.ofSeconds(this.timeout))
                .pollingEvery(Duration.ofSeconds(this.pollingInterval))
                .ignoring(WebDriverException.class);
        System.out.println(MessageFormat.format("[ActionPerformer] Timeout = {0} seconds, Polling Interval = {1} seconds", timeout, pollingInterval));
    }

    /**
     * Initializes the Action Performer with timeout in seconds
     */
    public ActionPerformer(WebDriver driver, int timeout) {
        System.out.println("[ActionPerformer] Instantiating ActionPerformer with timeout");
        this.driver = driver;
        this.config = new ActionPerformerConfigurations();
        this.maxRetry = 3;
        this.pollingInterval = 2;
        // Not validated; with a timeout of 0 a FluentWait still checks its condition once before
        // it times out.
        this.timeout = timeout;
        this.wait = new WebDriverWait(this.driver, this.timeout)
                .withTimeout(Duration.ofSeconds(this.timeout))
                .pollingEvery(Duration.ofSeconds(this.pollingInterval))
                .ignoring(WebDriverException.class);
        System.out.println(MessageFormat.format("[ActionPerformer] Timeout = {0} seconds, Polling Interval = {1} seconds", this.timeout, this.pollingInterval));
    }

    /**
     * @return the driver
     */
    public WebDriver getDriver() {
        return driver;
    }

    /**
     * @param driver the driver to set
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
     * @param config the config to set
     */
    public void setConfig(ActionPerformerConfigurations config) {
        this.config = config;
    }

    /**
     * Three waits run one after another (clickable, the scroll script, then the Click condition),
     * and each has its own full timeout, so the worst case is roughly three timeouts.
     */
    public ActionPerformer click(By elementBy) throws Exception {
        logToConsole(MessageFormat.format("Element Locator - {0}", elementBy));
        wait.until(new FindClickableElement(driver, elementBy));
        scroll(elementBy);
        wait.until(new Click(driver, elementBy));
        return this;
    }

    public ActionPerformer click(String elementLocatorExpression) throws Exception {
        // isBlank rejects null, "" and whitespace-only strings such as "   " before any lookup
        // happens.
        if (StringUtils.isBlank(elementLocatorExpression)) {
            throw new IllegalArgumentException(MessageFormat.format(EMPTY_LOCATOR_MESSAGE, elementLocatorExpression));
        }
        logToConsole(MessageFormat.format("Locator Expression - {0}", elementLocatorExpression));
        By elementBy = LocatorUtils.getBy(elementLocatorExpression);
        return this.click(elementBy);
    }

    public ActionPerformer actionsClick(By elementBy) throws Exception {
        wait.until(new FindClickableElement(driver, elementBy));
        scroll(elementBy);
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
     * Waits with FindElement rather than FindClickableElement, then runs the click through the
     * JavascriptClick condition.
     */
    public ActionPerformer javascriptClick(By elementBy) throws Exception {
        wait.until(new FindElement(driver, elementBy));
        scroll(elementBy);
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
        scroll(elementBy);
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
     * The loop runs attempts + 1 times: attempts = 2 gives up to three tries. Each try clicks,
     * sleeps 2 s, then waits for the verify element to be visible. A failed try other than the
     * last sleeps another 2 s, and the last failure is rethrown. If attempts is negative, nothing
     * is clicked.
     */
    public ActionPerformer clickVerifyRepeat(By elementToClick, By elementToVerify, int attempts) throws Exception {
        for (int i = 0; i <= attempts; i++) {
            try {
                click(elementToClick).waitTime(2).getVisibleElement(elementToVerify);
                break;
            } catch (Exception e) {
                if (i < attempts) {
                    waitTime(2);
                    continue;
                } else {
                    throw e;
                }
            }
        }
        return this;
    }

    /**
     * Default behaviour to use implicit wait to check verification
     */
    public ActionPerformer clickVerifyRepeat(By elementToClick, By elementToVerify,
            int attempts, long temporaryTimeoutInSeconds, long resetTimeoutInSeconds) throws Exception {
        // Passes false, so this overload only checks that the verify element is present, not that
        // it is visible.
        this.clickVerifyRepeat(elementToClick,
                elementToVerify,
                attempts,
                temporaryTimeoutInSeconds,
                resetTimeoutInSeconds,
                false);
        return this;
    }

    public ActionPerformer clickVerifyRepeat(By elementToClick, By elementToVerify, int attempts,
            long temporaryTimeoutInSeconds, long resetTimeoutInSeconds, boolean elementToVerifyShouldBeVisible) throws Exception {
        for (int i = 0; i <= attempts; i++) {
            try {
                // The implicit wait is set to the temporary value before every try. The finally
                // block then always sets it to resetTimeoutInSeconds, whether the try ended by
                // break, by continue or by a rethrow. For example, with temporary 5 and reset 10,
                // every element lookup waits up to 5 s during a try, and the driver is left at 10
                // s afterwards, whatever it was before.
                this.getDriver().manage().timeouts().implicitlyWait(temporaryTimeoutInSeconds, TimeUnit.SECONDS);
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
                this.getDriver().manage().timeouts().implicitlyWait(resetTimeoutInSeconds, TimeUnit.SECONDS);
            }
        }
        return this;
    }

    public ActionPerformer enterText(By elementBy, CharSequence characterSequence) throws Exception {
        wait.until(new FindClickableElement(driver, elementBy));
        scroll(elementBy);
        wait.until(new InputText(driver, elementBy, characterSequence));
        return this;
    }

    /**
     * Unlike the click overloads, this does not check for a blank expression before handing it to
     * LocatorUtils.getBy.
     */
    public ActionPerformer enterText(String elementLocatorExpression, CharSequence characterSequence) throws Exception {
        By elementBy = LocatorUtils.getBy(elementLocatorExpression);
        logToConsole(MessageFormat.format("Locator Expression - {0}, Text to enter - {1}",
                elementLocatorExpression, characterSequence));
        return enterText(elementBy, characterSequence);
    }

    public ActionPerformer clearFieldAndEnterText(String elementLocatorExpression, CharSequence characterSequence) throws Exception {
        By elementBy = LocatorUtils.getBy(elementLocatorExpression);
        logToConsole(MessageFormat.format("Locator Expression - {0}, Text to enter - {1}",
                elementLocatorExpression, characterSequence));
        return clearFieldAndEnterText(elementBy, characterSequence);
    }

    /**
     * Does not scroll before typing, unlike enterText.
     */
    public ActionPerformer clearFieldAndEnterText(By elementBy, CharSequence characterSequence) throws Exception {
        wait.until(new FindClickableElement(driver, elementBy));
        wait.until(new ClearFieldAndInputText(driver, elementBy, characterSequence));
        return this;
    }

    /**
     * No separate wait for the element: the wait inside scroll, which runs the scroll script, is
     * the first wait on it.
     */
    public ActionPerformer selectOption(By elementBy, String optionVisibleText) throws Exception {
        scroll(elementBy);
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
     * Verifies the first selected option of a Select (dropdown etc)
     */
    public ActionPerformer verifyFirstSelectedOption(By selectElementBy,
            String optionVisibleText, Boolean compareCaseSensitive) throws Exception {
        // Waits for the select element to be visible, reads the text of its first selected option
        // and trims it. The expected text is not trimmed, so " Red" never matches "Red". A null
        // compareCaseSensitive fails with a NullPointerException when it is unboxed.
        String actualSelectedOption = new Select(wait.until(ExpectedConditions.visibilityOfElementLocated(selectElementBy))).getFirstSelectedOption().getText().trim();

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
     * No blank-expression check; the key goes straight to LocatorUtils.getBy.
     */
    public ActionPerformer verifyFirstSelectedOption(String selectLocatorKey, String optionVisibleText, Boolean compareCaseSensitive) throws Exception {
        By selectElementBy = LocatorUtils.getBy(selectLocatorKey);
        this.verifyFirstSelectedOption(selectElementBy, optionVisibleText, compareCaseSensitive);
        return this;
    }

    /**
     * Builds its own WebDriverWait with the given timeout rather than the shared one, and never
     * throws. A stale element causes a retry after a 5 s sleep. Any other failure, a timeout
     * included, prints a message and returns without clicking.
     */
    public ActionPerformer clickIfPresent(String elementLocatorKey, long timeout) {
        By elementBy = LocatorUtils.getBy(elementLocatorKey);
        int attempt = 0;
        do {
            try {
                new WebDriverWait(driver, Duration.ofSeconds(timeout), Duration.ofSeconds(pollingInterval))
                        .until(ExpectedConditions.elementToBeClickable(elementBy)).click();
                break;
            } catch (StaleElementReferenceException e) {
                attempt++;
                try {
                    waitTime(5);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } catch (Exception e) {
                System.out.println(MessageFormat.format("Element {0} is not found or is not clickable. No action performed.", elementBy));
                break;
            }
        } while (attempt <= this.maxRetry);

        return this;
    }

    /**
     * Only the target element is scrolled to. The option is clicked through the Click condition
     * straight after the context click, with no scroll or clickable wait of its own.
     */
    public ActionPerformer contextClickAndSelect(String elementLocatorKey, String optionLocatorToSelect) throws Exception {
        By elementBy = LocatorUtils.getBy(elementLocatorKey);
        By optionBy = LocatorUtils.getBy(optionLocatorToSelect);

        scroll(elementBy);
        wait.until(new ContextClick(driver, elementBy));
        wait.until(new Click(driver, optionBy));

        return this;
    }

    public ActionPerformer waitTime(long timeToWaitInSeconds) throws Exception {
        // Turns seconds into milliseconds (2 becomes 2000 ms) and blocks the calling thread; a
        // negative value makes Thread.sleep throw IllegalArgumentException.
        Thread.sleep(timeToWaitInSeconds * 1000);
        return this;
    }

    public ActionPerformer acceptAlert() throws Exception {
        try {
            // If no alert appears within the shared timeout, the wait's timeout exception reaches
            // the caller unchanged.
            wait.until(ExpectedConditions.alertIsPresent()).accept();
        } catch (Exception e) {
            throw e;
        }
        return this;
    }

    /**
     * Only reads the alert's text and leaves the alert open; the failure message gives only the
     * expected text, not the actual one.
     */
    public ActionPerformer verifyAlert(String expectedText, Boolean compareCaseSensitive) throws Exception {
        try {
            if (compareCaseSensitive) {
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

    public ActionPerformer verifyElementIsPresent(By elementBy) {
        // Checks presence in the DOM only: no visibility check and no scrolling. A timeout
        // surfaces as an unchecked exception.
        wait.until(ExpectedConditions.presenceOfElementLocated(elementBy));
        return this;
    }

    /**
     * Waits for visibility, scrolls, then waits again and returns the element found by that second
     * lookup, after scrolling.
     */
    public WebElement getVisibleElement(By elementBy) throws Exception {
        wait.until(ExpectedConditions.visibilityOfElementLocated(elementBy));
        scroll(elementBy);
        return wait.until(ExpectedConditions.visibilityOfElementLocated(elementBy));
    }

    public WebElement getVisibleElement(String elementLocatorKey) throws Exception {
        By elementBy = LocatorUtils.getBy(elementLocatorKey);
        return getVisibleElement(elementBy);
    }

    public WebElement getVisibleElement(By elementBy, int timeoutSeconds) {
        try {
            // withTimeout changes the shared wait in place. For example, with timeout 60 a call
            // with 5 waits up to 5 s, and the finally block sets it back to 60 even if the wait
            // fails. The cast only works because both constructors build a WebDriverWait.
            return ((WebDriverWait) wait).withTimeout(Duration.ofSeconds(timeoutSeconds))
                    .until(ExpectedConditions.visibilityOfElementLocated(elementBy));
        } finally {
            // restore the configured timeout for later waits
            ((WebDriverWait) wait).withTimeout(Duration.ofSeconds(timeout));
        }
    }

    public WebElement getVisibleElement(String elementLocatorKey, int timeoutSeconds) {
        By elementBy = LocatorUtils.getBy(elementLocatorKey);
        return getVisibleElement(elementBy, timeoutSeconds);
    }

    /**
     * scrollIntoView(false) lines the element's bottom up with the bottom of the viewport. The 300
     * ms pause lets the scroll settle before styling. The setAttribute call replaces the element's
     * whole inline style with the border. Together the fixed sleeps add 800 ms to every
     * highlighted action.
     */
    public ActionPerformer scrollToElementAndHighlight(By elementBy) throws Exception {
        wait.until(new ExecuteJavascriptWithBy(driver,
                "arguments[0].scrollIntoView(false);", elementBy));
        Thread.sleep(300);
        wait.until(new ExecuteJavascriptWithBy(driver,
                "arguments[0].setAttribute('style', 'border: 2px solid red;');", elementBy));
        Thread.sleep(500);
        return this;
    }

    public ActionPerformer scrollToElementAndHighlight(String elementLocatorExpression) throws Exception {
        By elementBy = LocatorUtils.getBy(elementLocatorExpression);
        return scrollToElementAndHighlight(elementBy);
    }

    /**
     * Same scroll script as the highlighting version, but only a 300 ms pause and no change to the
     * element's style.
     */
    public ActionPerformer scrollToElement(By elementBy) throws Exception {
        wait.until(new ExecuteJavascriptWithBy(driver,
                "arguments[0].scrollIntoView(false);", elementBy));
        Thread.sleep(300);
        return this;
    }

    public ActionPerformer scrollToElement(String elementLocatorExpression) throws Exception {
        By elementBy = LocatorUtils.getBy(elementLocatorExpression);
        return scrollToElement(elementBy);
    }

    /**
     * Chooses highlighting or a plain scroll from the config on each call. Every action that
     * scrolls therefore pays at least one more wait and a 300 ms pause.
     */
    private ActionPerformer scroll(By elementBy) throws Exception {
        if (this.config.isHighlightElement()) {
            scrollToElementAndHighlight(elementBy);
        } else {
            scrollToElement(elementBy);
        }
        return this;
    }

    private void logToConsole(String logMessage) {
        // Prints only in debug mode. Of the By overloads, only click logs; the String overloads
        // log their expression before handing off.
        if (this.config.isDebugMode()) {
            System.out.println(logMessage);
        }
    }
}
