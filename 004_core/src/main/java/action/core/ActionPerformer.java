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

import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.Select;
import org.openqa.selenium.support.ui.Wait;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * This class extends the functionality of WebDriver by providing simplified
 * action methods, with multiple inbuilt waits.
 * <p>
 * Always acceptAlert and verify alerts using the in-built methods. It supports
 * to highlight elements(Border syntax) and scroll element into current window.
 * <p>
 * ActionPerformer is a wrapper for WebDriver with In-built {@link FluentWait},
 * defaulted to 60 seconds max wait duration with 2 seconds polling delay.
 * String locator expressions are resolved through {@link LocatorUtils}.
 */
public class ActionPerformer {

  private WebDriver driver;
  /**
   * This is used only by clickIfPresent, as the limit for stale-element retries.
   */
  private int maxRetry;
  private long pollingInterval;
  private int timeout;
  private ActionPerformerConfigurations config;
  private Wait<WebDriver> wait;
  private static final String EMPTY_LOCATOR_MESSAGE = "locatorExpression - {0} is either null or empty";

  /**
   * Create an Actions wrapper for the given WebDriver and sets a default Timeout
   * =60 seconds, Polling interval = 2 seconds.
   *
   * @param driver {@link WebDriver} control.
   */
  public ActionPerformer(WebDriver driver) {
    System.out.println("[ActionPerformer] Instantiating default ActionPerformer");
    this.driver = driver;
    // Each instance starts with its own configuration object; the scroll and highlight defaults
    // come from ActionPerformerConfigurations.
    this.config = new ActionPerformerConfigurations();
    this.maxRetry = 3;
    this.pollingInterval = 2;
    this.timeout = 60;
    // All actions share this one FluentWait, and every wait.until call gets its own full timeout.
    // With these defaults a condition is checked about every 2 seconds for up to 60 seconds,
    // roughly 30 checks.
    this.wait = new FluentWait<>(driver).withTimeout(Duration.ofSeconds(timeout))
        .pollingEvery(Duration.ofSeconds(pollingInterval)).ignoring(NoSuchElementException.class);

    System.out.println(MessageFormat.format(
        "[ActionPerformer] Timeout = {0} seconds, Polling Interval = {1} seconds", timeout, pollingInterval));
  }

  /**
   * Create an Actions wrapper for the given WebDriver and sets a the provided
   * timeout with polling interval = 2 seconds.
   *
   * @param driver  {@link WebDriver} control.
   * @param timeout in seconds
   */
  public ActionPerformer(WebDriver driver, int timeout) {
    System.out.println("[ActionPerformer] Instantiating ActionPerformer with timeout");
    this.driver = driver;
    this.config = new ActionPerformerConfigurations();
    this.maxRetry = 3;
    this.pollingInterval = 2;
    this.timeout = timeout;
    // The polling interval stays at 2 seconds whatever timeout is given; with timeout = 10 a
    // condition is checked about five times. The timeout field is read only here and in the log
    // line, so changing it later would not change the wait.
    this.wait = new FluentWait<>(driver).withTimeout(Duration.ofSeconds(timeout))
        .pollingEvery(Duration.ofSeconds(pollingInterval)).ignoring(NoSuchElementException.class);

    System.out.println(MessageFormat.format(
        "[ActionPerformer] Timeout = {0} seconds, Polling Interval = {1} seconds", this.timeout, pollingInterval));
  }

  /**
   * Get the {@link WebDriver} currently used by the wrapper.
   *
   * @return {@link WebDriver}.
   */
  public WebDriver getDriver() {
    return driver;
  }

  /**
   * Assign a {@link WebDriver} to the wrapper for automation.
   *
   * @param driver {@link WebDriver}.
   */
  public void setDriver(WebDriver driver) {
    this.driver = driver;
  }

  /**
   * Retrieve the current configurations of the ActionPerformer.
   *
   * @return configurations of the ActionPerformer.
   */
  public ActionPerformerConfigurations getConfig() {
    return config;
  }

  public void setConfig(ActionPerformerConfigurations config) {
    // The reference is stored as given, so setScrollOn and the other toggles change the caller's
    // object too.
    this.config = config;
  }

  /**
   * Click an element interacted by the given selector. The element interacted
   * will be scrolled into view, based on the config.isScroll() state and
   * highlighted to red with full border, based on the
   * config.isHighlightElement() state before performing the click action.
   *
   * @param elementBy {@link By} selector.
   * @return ActionPerformer
   */
  public ActionPerformer click(By elementBy) throws Exception {
    logToConsole(MessageFormat.format("Element Locator - {0}", elementBy));

    // Each wait.until starts a fresh timeout. With scroll and highlight both on, a click can take
    // up to four timeouts plus 0.8 seconds of pauses; with the default 60 seconds that is about
    // 240 seconds before failing.
    wait.until(new FindClickableElement(driver, elementBy));
    scrollAndHighlight(elementBy);
    wait.until(new Click(driver, elementBy));

    return this;
  }

  /**
   * Click an element interacted by the given selector. The element interacted
   * will be scrolled into view, based on the config.isScroll() state and
   * highlighted to red with full border, based on the
   * config.isHighlightElement() state before performing the click action.
   *
   * @param elementLocatorExpression key-/json-locator expression.
   * @return ActionPerformer
   */
  public ActionPerformer click(String elementLocatorExpression) throws Exception {
    // Null, empty and whitespace-only expressions are rejected before LocatorUtils is called.
    if (StringUtils.isBlank(elementLocatorExpression)) {
      throw new IllegalArgumentException(MessageFormat.format(EMPTY_LOCATOR_MESSAGE, elementLocatorExpression));
    }

    logToConsole(MessageFormat.format("Locator Expression - {0}", elementLocatorExpression));
    By elementBy = LocatorUtils.getBy(elementLocatorExpression);

    return this.click(elementBy);
  }

  /**
   * Perform clicks using performer chains on the element interacted. The element
   * interacted will be scrolled into view and highlighted to red with full
   * border before performing the click action. This is a fallback function
   * provided for elements where using regular click needs to be alternated for
   * browser specific issues. This can be faster on some elements, or it can tend
   * to throw an error when other selenium functions work.
   *
   * @param elementBy {@link By} selector.
   * @return ActionPerformer
   */
  public ActionPerformer actionsClick(By elementBy) throws Exception {
    wait.until(new FindClickableElement(driver, elementBy));
    scrollAndHighlight(elementBy);
    wait.until(new ActionsClick(driver, elementBy));

    return this;
  }

  /**
   * Perform clicks using performer chains on the element interacted. The element
   * interacted will be scrolled into view and highlighted to red with full
   * border before performing the click action. This is a fallback function
   * provided for elements where using regular click needs to be alternated for
   * browser specific issues. This can be faster on some elements, or it can tend
   * to throw an error when other selenium functions work.
   *
   * @param elementLocatorExpression key-/json-locator expression.
   * @return ActionPerformer
   */
  public ActionPerformer actionsClick(String elementLocatorExpression) throws Exception {
    if (StringUtils.isBlank(elementLocatorExpression)) {
      throw new IllegalArgumentException(MessageFormat.format(EMPTY_LOCATOR_MESSAGE, elementLocatorExpression));
    }

    logToConsole(MessageFormat.format("Locator Expression - {0}", elementLocatorExpression));
    By elementBy = LocatorUtils.getBy(elementLocatorExpression);

    return this.actionsClick(elementBy);
  }

  /**
   * Perform clicks using Javascript on the element interacted. The element
   * interacted will be scrolled into view based on the config.isScroll() state
   * and highlighted to red with full border, based on the
   * config.isHighlightElement() state before performing the click action. This is
   * a fallback function provided for elements where using regular click needs to
   * be alternated for browser specific issues. This can be faster on some
   * elements, or it can tend to throw an error when other selenium functions
   * work.
   *
   * @param elementBy {@link By} selector.
   * @return ActionPerformer
   */
  public ActionPerformer javascriptClick(By elementBy) throws Exception {
    // Unlike the other clicks, this waits with FindElement instead of FindClickableElement before
    // scrolling.
    wait.until(new FindElement(driver, elementBy));
    scrollAndHighlight(elementBy);
    wait.until(new JavascriptClick(driver, elementBy));

    return this;
  }

  /**
   * Perform clicks using Javascript on the element interacted. The element
   * interacted will be scrolled into view based on the config.isScroll() state
   * and highlighted to red with full border, based on the
   * config.isHighlightElement() state before performing the click action. This is
   * a fallback function provided for elements where using regular click needs to
   * be alternated for browser specific issues. This can be faster on some
   * elements, or it can tend to throw an error when other selenium functions
   * work.
   *
   * @param elementLocatorExpression key-/json-locator expression.
   * @return ActionPerformer
   */
  public ActionPerformer javascriptClick(String elementLocatorExpression) throws Exception {
    if (StringUtils.isBlank(elementLocatorExpression)) {
      throw new IllegalArgumentException(MessageFormat.format(EMPTY_LOCATOR_MESSAGE, elementLocatorExpression));
    }

    logToConsole(MessageFormat.format("Locator Expression - {0}", elementLocatorExpression));
    By elementBy = LocatorUtils.getBy(elementLocatorExpression);

    return this.javascriptClick(elementBy);
  }

  /**
   * Perform a mouse double click on the element interacted. The element
   * interacted will be scrolled into view and highlighted to red with full border
   * before performing the click action. This is a fallback function provided for
   * elements where using regular click needs to be alternated for browser
   * specific issues.
   *
   * @param elementBy {@link By} selector.
   * @return ActionPerformer
   */
  public ActionPerformer doubleClick(By elementBy) throws Exception {
    wait.until(new FindClickableElement(driver, elementBy));
    scrollAndHighlight(elementBy);
    wait.until(new DoubleClick(driver, elementBy));

    return this;
  }

  /**
   * Perform a mouse double click on the element interacted. The element
   * interacted will be scrolled into view and highlighted to red with full border
   * before performing the click action. This is a fallback function provided for
   * elements where using regular click needs to be alternated for browser
   * specific issues.
   *
   * @param elementLocatorExpression key-/json-locator expression.
   * @return ActionPerformer
   */
  public ActionPerformer doubleClick(String elementLocatorExpression) throws Exception {
    if (StringUtils.isBlank(elementLocatorExpression)) {
      throw new IllegalArgumentException(MessageFormat.format(EMPTY_LOCATOR_MESSAGE, elementLocatorExpression));
    }

    logToConsole(MessageFormat.format("Locator Expression - {0}", elementLocatorExpression));
    By elementBy = LocatorUtils.getBy(elementLocatorExpression);

    return this.doubleClick(elementBy);
  }

  /**
   * Performs a click action then verifies another element is visible using a
   * default wait time of 2 seconds between each attemp.
   * <p>
   * Example <br>
   * <p>
   * You may want to click an element when a button becomes enabled. After you
   * click an expect something to become visible before clicking that first
   * element again, you need to wait for both the button becoming enabled and the
   * expected element to appear before clicking the button again.
   *
   * @param elementToClick  element to click.
   * @param elementToVerify element to verify.
   * @param maxAttempts     max attempts to do action.
   * @return ActionPerformer
   * @throws Exception looks for executable exceptions.
   */
  public ActionPerformer clickVerifyRepeat(By elementToClick, By elementToVerify, int maxAttempts) throws Exception {
    int attemptCount = 0;

    // This allows up to maxAttempts + 1 tries, for example four clicks for maxAttempts = 3. A
    // negative value returns without clicking.
    while (attemptCount <= maxAttempts) {
      try {
        // After the click the chain pauses 2 seconds before the visibility check, which also
        // scrolls and highlights per config.
        this.click(elementToClick)
            .waitTime(2)
            .getVisibleElement(elementToVerify);

        break;

      } catch (Exception e) {
        // Only the exception from the final attempt is rethrown; earlier failures lead to another
        // try after a 2-second pause.
        if (attemptCount < maxAttempts) {
          this.waitTime(2);
          attemptCount += 1;
        } else {
          throw e;
        }

      }

    }

    return this;
  }

  /**
   * Performs a click action then verifies another element is present using a
   * default wait time 2 seconds between each attemp. You can define another
   * timeout for when the initial timeout sets at driver. This is useful as if you
   * first element has a long execution time, then the second element you may not
   * want to wait this long for, however if you would click the button and the
   * config driver wait is set to a lower value you may need to click again before
   * waiting further.
   * <p>
   * <b>TemporaryTimeoutInSeconds</b> is the implicit wait used while clicking
   * and verifying; afterwards the implicit wait is set to
   * <b>defaultTimeOutSeconds</b>.
   *
   * @param firstElementToInteract   element to click.
   * @param elementToVerify          element to verify.
   * @param maxAttempts              max attempts to do action.
   * @param temporaryTimeoutSeconds  temporary timeout in seconds
   * @param defaultTimeOutSeconds    default timeout seconds
   * @return ActionPerformer
   * @throws Exception looks for executable exceptions.
   */
  public ActionPerformer clickVerifyRepeat(By firstElementToInteract, By elementToVerify, int maxAttempts,
      long temporaryTimeoutSeconds, long defaultTimeOutSeconds) throws Exception {

    // This delegates with elementToVerifyIsVisible = false, so this overload only requires the
    // element to be present in the DOM, not visible.
    clickVerifyRepeat(firstElementToInteract, elementToVerify, maxAttempts, temporaryTimeoutSeconds,
        defaultTimeOutSeconds, false);

    return this;
  }

  /**
   * Performs a click action then verifies another element is present using a
   * default Actions wait time, which is 2 seconds between each attemp. You can
   * define another timeout for when the initial timeout sets at driver. This is
   * useful as if you first element has a long execution time, then the second
   * element you may not want to wait this long for, however if you would click
   * the button and the config driver wait is set to a lower value you may need to
   * click again before waiting further.
   * <p>
   * <b>TemporaryTimeoutInSeconds</b> is the implicit wait used while clicking
   * and verifying; afterwards the implicit wait is set to
   * <b>defaultTimeOutSeconds</b>.
   *
   * @param firstElementToInteract   element to click.
   * @param elementToVerify          element to verify.
   * @param maxAttempts              max attempts to do action.
   * @param temporaryTimeoutSeconds  temporary timeout in seconds
   * @param defaultTimeOutSeconds    default timeout seconds
   * @param elementToVerifyIsVisible is visible
   * @return ActionPerformer
   * @throws Exception looks for executable exceptions.
   */
  public ActionPerformer clickVerifyRepeat(By firstElementToInteract, By elementToVerify, int maxAttempts,
      long temporaryTimeoutSeconds, long defaultTimeOutSeconds, boolean elementToVerifyIsVisible) throws Exception {

    int attemptCount = 0;
    // This allows up to maxAttempts + 1 tries: with maxAttempts = 2 the click runs at most three
    // times. A negative maxAttempts skips the loop and returns without clicking. Each failed try
    // costs the 2-second pause in the chain plus the 2-second retry pause, on top of any wait
    // timeouts.
    while (attemptCount <= maxAttempts) {
      try {
        // The temporary implicit wait is set again at the start of each attempt because the
        // finally block below resets it after every attempt, including failed ones.
        getDriver().manage().timeouts().implicitlyWait(Duration.ofSeconds(temporaryTimeoutSeconds));

        // With true, visibility is checked through getVisibleElement, which also scrolls and
        // highlights per config. With false, only DOM presence is checked, so a hidden element
        // still counts as success.
        if (elementToVerifyIsVisible) {
          this.click(firstElementToInteract)
              .waitTime(2)
              .getVisibleElement(elementToVerify);

        } else {
          this.click(firstElementToInteract)
              .waitTime(2)
              .verifyElementIsPresent(elementToVerify);
        }

        break;

      } catch (Exception e) {
        // Only the exception from the final attempt reaches the caller; failures from earlier
        // attempts are dropped.
        if (attemptCount < maxAttempts) {
          this.waitTime(2);
          attemptCount += 1;
        } else {
          throw e;
        }

      } finally {
        // This finally block runs after every attempt, whether it succeeded, is about to be
        // retried or is rethrowing. The driver therefore always leaves this method with an
        // implicit wait of defaultTimeOutSeconds. The 2-second retry pause in the catch runs
        // before it, while the temporary value is still set.
        getDriver().manage().timeouts().implicitlyWait(Duration.ofSeconds(defaultTimeOutSeconds));
      }

    }

    return this;
  }

  /**
   * Enter text into the element interacted by the given selector. The element
   * interacted will be scrolled into view and highlighted to red with full border
   * before performing the text entry action.
   *
   * @param elementBy          {@link By} selector.
   * @param characterSequences text to enter.
   * @return ActionPerformer
   */
  public ActionPerformer enterText(By elementBy, CharSequence characterSequences) throws Exception {
    wait.until(new FindClickableElement(driver, elementBy));
    scrollAndHighlight(elementBy);
    wait.until(new InputText(driver, elementBy, characterSequences));

    return this;
  }

  /**
   * Enter text into the element interacted by the given select locator
   * expression. The element interacted will be scrolled into view and highlighted
   * to red with full border before performing the text entry action.
   *
   * @param elementLocatorExpression key-/json-locator expression.
   * @param characterSequences       text to enter.
   * @return ActionPerformer
   */
  public ActionPerformer enterText(String elementLocatorExpression, CharSequence characterSequences) throws Exception {
    // The expression is resolved before logging, so a lookup that throws leaves no log line.
    By elementBy = LocatorUtils.getBy(elementLocatorExpression);
    logToConsole(MessageFormat.format("Locator Expression - {0}, Text to enter - {1}", elementLocatorExpression,
        characterSequences));

    return this.enterText(elementBy, characterSequences);
  }

  /**
   * Clear the text within element interacted by the given select locator
   * expression, then enter the given text. No scrolling or highlighting is
   * performed.
   *
   * @param elementLocatorExpression key-/json-locator expression.
   * @param characterSequences       text to enter.
   * @return ActionPerformer
   */
  public ActionPerformer clearFieldAndEnterText(String elementLocatorExpression, CharSequence characterSequences)
      throws Exception {
    By elementBy = LocatorUtils.getBy(elementLocatorExpression);
    logToConsole(MessageFormat.format("Locator Expression - {0}, Text to enter - {1}", elementLocatorExpression,
        characterSequences));

    return this.clearFieldAndEnterText(elementBy, characterSequences);
  }

  /**
   * Clear the text within element interacted by the given selector, then enter
   * the given text. No scrolling or highlighting is performed.
   *
   * @param elementBy          {@link By} selector.
   * @param characterSequences text to enter.
   * @return ActionPerformer
   */
  public ActionPerformer clearFieldAndEnterText(By elementBy, CharSequence characterSequences) throws Exception {
    // There is no scrollAndHighlight call here, so the scroll and highlight flags have no effect
    // on this method.
    wait.until(new FindClickableElement(driver, elementBy));
    wait.until(new ClearFieldAndInputText(driver, elementBy, characterSequences));

    return this;
  }

  /**
   * DropDown select option, based on visible text on the drop down. The element
   * interacted will be scrolled into view and highlighted to red with full border
   * before performing the text select within the drop down. Usually a first step
   * before verifying the selected option.
   *
   * @param elementBy           {@link By} selector.
   * @param optionVisibleOnText option to select.
   * @return ActionPerformer
   */
  public ActionPerformer selectOption(By elementBy, String optionVisibleOnText) throws Exception {
    // There is no separate lookup wait first; with scroll and highlight both off, the SelectOption
    // wait is the only wait.
    scrollAndHighlight(elementBy);
    wait.until(new SelectOption(driver, elementBy, optionVisibleOnText));

    return this;
  }

  /**
   * DropDown select option, based on visible text on the drop down. The element
   * interacted will be scrolled into view and highlighted to red with full border
   * before performing the text select within the drop down. Usually a first step
   * before verifying the selected option.
   *
   * @param elementLocatorExpression key-/json-locator expression.
   * @param optionVisibleOnText      option to select.
   * @return ActionPerformer
   */
  public ActionPerformer selectOption(String elementLocatorExpression, String optionVisibleOnText) throws Exception {
    By elementBy = LocatorUtils.getBy(elementLocatorExpression);
    logToConsole(MessageFormat.format("Locator Expression - {0}, Option to select - {1}", elementLocatorExpression,
        optionVisibleOnText));

    return this.selectOption(elementBy, optionVisibleOnText);
  }

  /**
   * Verify first selected option on a populated drop down once it is visible.
   * Throws an {@link AssertionError} if the selected option does not match.
   *
   * @param selectElementBy      dropdown element.
   * @param optionVisibleText    option to be selected.
   * @param isCaseSensitiveCheck case sensitive action.
   * @return ActionPerformer
   */
  public ActionPerformer verifyFirstSelectedOption(By selectElementBy, String optionVisibleText,
      Boolean isCaseSensitiveCheck) throws Exception {

    // Select requires the located element to be a select tag and throws otherwise, and
    // getFirstSelectedOption throws when nothing is selected. Only the actual text is trimmed, so
    // an expected value with leading or trailing spaces never matches.
    String actualOption = new Select(wait.until(ExpectedConditions.visibilityOfElementLocated(selectElementBy)))
        .getFirstSelectedOption()
        .getText()
        .trim();

    // isCaseSensitiveCheck is unboxed here, so passing null throws a NullPointerException.
    if (isCaseSensitiveCheck) {
      if (!StringUtils.equals(actualOption, optionVisibleText)) {
        throw new AssertionError(MessageFormat.format("Expected selected option - {0}, Actual selected options - {1}",
            optionVisibleText, actualOption));
      }

    } else {
      if (!StringUtils.equalsIgnoreCase(actualOption, optionVisibleText)) {
        throw new AssertionError(MessageFormat.format("Expected selected option - {0}, Actual selected options - {1}",
            optionVisibleText, actualOption));
      }

    }

    return this;
  }

  /**
   * Verify first selected option on a populated drop down once it is visible.
   * Throws an {@link AssertionError} if the selected option does not match.
   *
   * @param selectLocatorKey     dropdown element.
   * @param optionVisibleText    option to be selected.
   * @param isCaseSensitiveCheck case sensitive action.
   * @return ActionPerformer
   */
  public ActionPerformer verifyFirstSelectedOption(String selectLocatorKey, String optionVisibleText,
      Boolean isCaseSensitiveCheck) throws Exception {

    By selectElementBy = LocatorUtils.getBy(selectLocatorKey);
    this.verifyFirstSelectedOption(selectElementBy, optionVisibleText, isCaseSensitiveCheck);

    return this;
  }

  /**
   * Click Element If Present by looking up elementToClick Locator: if Element is
   * present it will click it; if Element is not present or not clickable it will
   * log and continue. If StaleElementReferenceException is caught, will retry up
   * to maxRetry times, waiting 5 seconds between attempts.
   *
   * @param elementLocatorKey key-/json-locator expression.
   * @param timeout           seconds to wait for the element.
   * @return ActionPerformer
   */
  public ActionPerformer clickIfPresent(String elementLocatorKey, long timeout) {
    By elementBy = LocatorUtils.getBy(elementLocatorKey);
    int waitCount = 0;

    // Only StaleElementReferenceException leads to another try, after a 5-second pause, while
    // waitCount is at most maxRetry. With maxRetry = 3 that is up to four clicks. Every other
    // failure, including a wait timeout, is logged and ends the loop. The method never throws, so
    // callers cannot tell whether the click happened.
    while (true) {
      try {
        // This waits up to the given timeout, not the shared wait's, before the method gives up.
        WebElement element = new WebDriverWait(driver, Duration.ofSeconds(timeout), Duration.ofSeconds(pollingInterval))
            .until(ExpectedConditions.elementToBeClickable(elementBy));
        element.click();
        break;

      } catch (StaleElementReferenceException e) {
        waitCount++;

        try {
          // A failed pause is only printed; the retry count check below still runs.
          this.waitTime(5);
        } catch (Exception e1) {
          e1.printStackTrace();
        }

        if (waitCount <= maxRetry) {
          continue;
        }

      } catch (Exception e) {
        System.out.println(
            MessageFormat.format("Element {0} is not found or is not clickable. No action performed.", elementBy));
      }

      // This is reached after the stale retries are used up or after any other exception. Both
      // paths leave without a click and without an error.
      break;
    }

    return this;
  }

  /**
   * Right click on element clicks on the element interacted by the given selector
   * then selects an element for the given selector. The element interacted will
   * be scrolled into view and highlighted to red with full border before
   * performing the right click and item select action.
   *
   * @param elementLocatorKey        key-/json-locator expression of the element
   *                                 being right clicked.
   * @param optionLocatorToSelectKey key-/json-locator expression of the element
   *                                 in the drop down menu being selected.
   * @return ActionPerformer
   */
  public ActionPerformer contextClickAndSelect(String elementLocatorKey, String optionLocatorToSelectKey)
      throws Exception {
    By elementBy = LocatorUtils.getBy(elementLocatorKey);
    By optionBy = LocatorUtils.getBy(optionLocatorToSelectKey);

    // Only the right-clicked element is scrolled and highlighted; the menu option is clicked
    // without either.
    scrollAndHighlight(elementBy);
    wait.until(new ContextClick(driver, elementBy));
    // The option click is a separate wait.until call with its own full timeout, started only after
    // the context click has succeeded.
    wait.until(new Click(driver, optionBy));

    return this;
  }

  /**
   * Wait/Thread Sleep for seconds.
   *
   * @param timeToWaitInSeconds wait time
   * @return ActionPerformer
   */
  public ActionPerformer waitTime(long timeToWaitInSeconds) throws Exception {
    // Seconds are converted to milliseconds, so 2 becomes 2000 ms. A negative value makes
    // Thread.sleep throw IllegalArgumentException, and an interrupt surfaces as
    // InterruptedException.
    Thread.sleep(timeToWaitInSeconds * 1000L);

    return this;
  }

  /**
   * Switch to Alert and accept.
   *
   * @return ActionPerformer
   */
  public ActionPerformer acceptAlert() throws Exception {
    try {
      // This waits for the alert with the shared timeout, then accepts it. The catch only rethrows
      // the same exception.
      wait.until(ExpectedConditions.alertIsPresent()).accept();

    } catch (Exception e) {
      throw e;
    }

    return this;
  }

  /**
   * Switch to Alert and verify provided message. Throws an {@link AssertionError}
   * if the alert text does not match.
   *
   * @param expectedMessage      expected alert text message.
   * @param isCaseSensitiveCheck case-sensitive alert verify action.
   * @return ActionPerformer
   */
  public ActionPerformer verifyAlert(String expectedMessage, Boolean isCaseSensitiveCheck) throws Exception {
    try {
      // isCaseSensitiveCheck is unboxed here, so null throws a NullPointerException. The alert is
      // only read, not accepted or dismissed, so it stays open after a successful check;
      // acceptAlert closes it.
      if (isCaseSensitiveCheck) {
        String actualMessage = wait.until(ExpectedConditions.alertIsPresent()).getText();
        if (!StringUtils.equals(actualMessage, expectedMessage)) {
          throw new AssertionError(MessageFormat.format("Expected alert text - {0}, Actual alert text - {1}",
              expectedMessage, actualMessage));
        }

      } else {
        String actualMessage = wait.until(ExpectedConditions.alertIsPresent()).getText();
        if (!StringUtils.equalsIgnoreCase(actualMessage, expectedMessage)) {
          throw new AssertionError(MessageFormat.format("Expected alert text - {0}, Actual alert text - {1}",
              expectedMessage, actualMessage));
        }

      }

    } catch (Exception e) {
      throw e;
    }

    return this;
  }

  /**
   * This wait method checks the element itself is present in the DOM. Visibility
   * of an element can be verified using <i>getVisibleElement</i> method.
   *
   * @param elementBy {@link By} selector.
   * @return ActionPerformer
   */
  public ActionPerformer verifyElementIsPresent(By elementBy) {
    // Only DOM presence is checked, so a hidden element passes. The wait throws TimeoutException
    // when the element does not appear in time.
    wait.until(ExpectedConditions.presenceOfElementLocated(elementBy));

    return this;
  }

  /**
   * This getVisibleElement method checks the element is Visibile on a webpage. In
   * contrast to present and enabled checks, this visibility check ensures the
   * interacted element is available on the interface being displayed.
   * <p>
   * The interacted element is scrolled into view based on the config.isScroll()
   * state and highlighted to red with full border based on the
   * config.isHighlightElement() state before performing any action on the page.
   * <p>
   * <b>Test Usage Example:</b> Hidden elements are displayed on user action. They
   * need to be checked for visibility after clicking a button or link.
   * <p>
   *
   * @param elementBy {@link By} selector.
   * @return {@link WebElement}
   */
  public WebElement getVisibleElement(By elementBy) throws Exception {
    // The first wait makes sure the element is displayed before the scroll and highlight scripts
    // run on it.
    wait.until(ExpectedConditions.visibilityOfElementLocated(elementBy));
    scrollAndHighlight(elementBy);
    // The element is located again after scrolling and highlighting, so the returned reference
    // comes from a lookup made after those scripts ran.
    return wait.until(ExpectedConditions.visibilityOfElementLocated(elementBy));
  }

  /**
   * This getVisibleElement method checks the element is Visibile on a webpage. In
   * contrast to present and enabled checks, this visibility check ensures the
   * interacted element is available on the interface being displayed.
   * <p>
   * The interacted element is scrolled into view based on the config.isScroll()
   * state and highlighted to red with full border based on the
   * config.isHighlightElement() state before performing any action on the page.
   * <p>
   * <b>Test Usage Example:</b> Hidden elements are displayed on user action. They
   * need to be checked for visibility after clicking a button or link.
   * <p>
   *
   * @param elementLocatorExpression key-/json-locator expression.
   * @return {@link WebElement}
   */
  public WebElement getVisibleElement(String elementLocatorExpression) throws Exception {
    By elementBy = LocatorUtils.getBy(elementLocatorExpression);

    return this.getVisibleElement(elementBy);
  }

  /**
   * This getVisibleElement method checks the element is Visibile on a webpage. In
   * contrast to present and enabled checks, this visibility check ensures the
   * interacted element is available on the interface being displayed. Checks for
   * an element to confirm its visibility for a given timeout. The default timeout
   * is ignored for a temporary visibility check. No scrolling or highlighting is
   * performed.
   * <p>
   * Test Usage Example: Hidden elements are displayed on user action. They need
   * to be checked for visibility after clicking a button or link.
   * <p>
   *
   * @param elementLocatorExpression key-/json-locator expression.
   * @param timeoutSeconds           timeout in seconds.
   * @return WebElement
   */
  public WebElement getVisibleElement(String elementLocatorExpression, int timeoutSeconds) {
    By elementBy = LocatorUtils.getBy(elementLocatorExpression);

    return getVisibleElement(elementBy, timeoutSeconds);
  }

  /**
   * This getVisibleElement method checks the element is Visibile on a webpage. In
   * contrast to present and enabled checks, this visibility check ensures the
   * interacted element is available on the interface being displayed. Checks for
   * an element to confirm its visibility for a given timeout. The default timeout
   * is ignored for a temporary visibility check. No scrolling or highlighting is
   * performed.
   * <p>
   * Test Usage Example: Hidden elements are displayed on user action. They need
   * to be checked for visibility after clicking a button or link.
   * <p>
   *
   * @param elementBy      {@link By} selector.
   * @param timeoutSeconds timeout in seconds.
   * @return WebElement
   */
  public WebElement getVisibleElement(By elementBy, int timeoutSeconds) {
    // This uses its own WebDriverWait instead of the shared wait, so the shared timeout and
    // 2-second polling do not apply here. WebDriverWait polls every 500 ms by default. A
    // timeoutSeconds of 0 leaves little more than a single check.
    return new WebDriverWait(driver, Duration.ofSeconds(timeoutSeconds))
        .until(ExpectedConditions.visibilityOfElementLocated(elementBy));
  }

  /**
   * Helper method to highlight (Red Full Border) an element without action being
   * performed the current allocated page through selector. The element is scrolled
   * into the viewport.
   *
   * @param elementBy {@link By} selector.
   * @return ActionPerformer
   */
  public ActionPerformer scrollToElementAndHighlight(By elementBy) throws Exception {
    // scrollIntoView(false) aligns the element's bottom with the bottom of the visible area. This
    // helper always scrolls and highlights, regardless of the config flags.
    wait.until(new ExecuteJavascriptWithBy(driver, "arguments[0].scrollIntoView(false);", elementBy));
    // The 300 ms pause lets the page settle after scrolling before the next script runs.
    Thread.sleep(300);

    // setAttribute replaces the whole style attribute, so any inline style the element had is lost
    // while the border is applied.
    wait.until(
        new ExecuteJavascriptWithBy(driver, "arguments[0].setAttribute('style', 'border: 2px solid red;');", elementBy));
    // The 500 ms pause keeps the highlighted state on screen before the next step.
    Thread.sleep(500);

    return this;
  }

  /**
   * Helper method to highlight (Red Full Border) an element without action being
   * performed the current allocated page through selector. The element is scrolled
   * into the viewport.
   *
   * @param elementLocatorExpression key-/json-locator expression.
   * @return ActionPerformer
   */
  public ActionPerformer scrollToElementAndHighlight(String elementLocatorExpression) throws Exception {
    By elementBy = LocatorUtils.getBy(elementLocatorExpression);

    return this.scrollToElementAndHighlight(elementBy);
  }

  /**
   * Helper method to scroll an element into the viewport without action being
   * performed or highlighting.
   *
   * @param elementBy {@link By} selector.
   * @return ActionPerformer
   */
  public ActionPerformer scrollToElement(By elementBy) throws Exception {
    wait.until(new ExecuteJavascriptWithBy(driver, "arguments[0].scrollIntoView(false);", elementBy));
    Thread.sleep(300);

    return this;
  }

  /**
   * Helper method to scroll an element into the viewport without action being
   * performed or highlighting.
   *
   * @param elementLocatorExpression key-/json-locator expression.
   * @return ActionPerformer
   */
  public ActionPerformer scrollToElement(String elementLocatorExpression) throws Exception {
    By elementBy = LocatorUtils.getBy(elementLocatorExpression);

    return this.scrollToElement(elementBy);
  }

  /**
   * Helper to scroll to element and/ or highlight the WebElement.
   *
   * @param elementBy {@link By} selector.
   * @return ActionPerformer
   */
  private ActionPerformer scrollAndHighlight(By elementBy) throws Exception {
    // Scroll and highlight each run only when their config flag is set. Each one that runs adds a
    // wait with its own timeout and a fixed pause of 300 ms or 500 ms.
    if (config.isScroll()) {
      wait.until(new ExecuteJavascriptWithBy(driver, "arguments[0].scrollIntoView(false);", elementBy));
      Thread.sleep(300);
    }

    if (config.isHighlightElement()) {
      wait.until(
          new ExecuteJavascriptWithBy(driver, "arguments[0].setAttribute('style', 'border: 2px solid red;');", elementBy));
      Thread.sleep(500);
    }

    return this;
  }

  /**
   * Prints the log message to standard output.
   *
   * @param logMessage message to be logged.
   */
  private void logToConsole(String logMessage) {
    System.out.println(logMessage);

  }

  /**
   * Scroll to Elements automatically.
   *
   * @return ActionPerformer
   */
  public ActionPerformer setScrollOn() {
    // This changes the config object in place, so the setting applies to every later action and to
    // anyone else holding the same config.
    config.setScroll(true);

    return this;
  }

  /**
   * Disable scroll while interacting elements.
   *
   * @return ActionPerformer
   */
  public ActionPerformer setScrollOff() {
    config.setScroll(false);

    return this;
  }

  /**
   * Highlight Elements while interacting.
   *
   * @return ActionPerformer
   */
  public ActionPerformer setHighlightOn() {
    config.setHighlightElement(true);

    return this;
  }

  /**
   * Disable highlight of elements while interacting.
   *
   * @return ActionPerformer
   */
  public ActionPerformer setHighlightOff() {
    config.setHighlightElement(false);

    return this;
  }

}
