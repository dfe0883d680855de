/*
 * JUnit tests that drive ActionPerformer against a page opened in a fresh JavaScript-enabled
 * HtmlUnitDriver before each test, with a timeout argument of 3, and closed after it. Most tests
 * act through the performer, then read the out element, whose text grows by one semicolon-ended
 * entry per handled event, or read attributes straight from the driver. Waits are tested both
 * ways: elements added after a click must be found by polling, while missing or hidden ones must
 * end in TimeoutException.
 */
package action.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.htmlunit.HtmlUnitDriver;
import org.openqa.selenium.support.ui.ExpectedConditions;

/**
 * Runs in each of the five parts against that part's own ActionPerformer.
 */
public class ActionPerformerTest {

    /**
     * Resolved once from the test classpath; if page.html is absent, getResource gives null and
     * class initialisation fails.
     */
    private static final String PAGE = ActionPerformerTest.class.getResource("/page.html").toString();

    private HtmlUnitDriver driver;
    private ActionPerformer performer;

    @Before
    public void openPage() {
        // The true argument turns on JavaScript, which the page's handlers and late-added elements
        // rely on.
        driver = new HtmlUnitDriver(true);
        driver.get(PAGE);
        performer = new ActionPerformer(driver, 3);
    }

    @After
    public void quit() {
        driver.quit();
    }

    /**
     * Text of the out element, the running log the tests compare against.
     */
    private String log() {
        return driver.findElement(By.id("out")).getText();
    }

    private String style(String id) {
        return driver.findElement(By.id(id)).getAttribute("style");
    }

    @Test
    public void clickRunsTheHandlerForEachLocatorForm() throws Exception {
        // Five clicks, four string forms plus one By, each add one go; entry.
        performer.click("ID=go").click("XPATH=//a[@id='go']").click("LINKTEXT=Go").click("CLASSNAME=go")
                .click(By.id("go"));
        assertEquals("go;go;go;go;go;", log());
    }

    @Test
    public void otherClicksRunTheirHandlers() throws Exception {
        performer.actionsClick("ID=clicks");
        assertEquals("click;", log());
        performer.javascriptClick("ID=clicks");
        assertEquals("click;click;", log());
        performer.doubleClick("ID=clicks");
        // Only the end is checked, since a double-click also delivers click events before double;
        // is logged.
        assertTrue(log().endsWith("double;"));
    }

    @Test
    public void enterTextAddsAndClearFieldReplaces() throws Exception {
        performer.enterText("ID=name", "nn");
        // The field starts as A, so typing nn without clearing gives Ann.
        assertEquals("Ann", driver.findElement(By.id("name")).getAttribute("value"));
        performer.clearFieldAndEnterText("ID=name", "Bo");
        assertEquals("Bo", driver.findElement(By.id("name")).getAttribute("value"));
    }

    @Test
    public void selectOptionThenVerifyIt() throws Exception {
        // The boolean picks exact or case-blind matching: Green passes either way, green only with
        // false, and green with true raises AssertionError.
        performer.selectOption("ID=colour", "Green").verifyFirstSelectedOption("ID=colour", "Green", true)
                .verifyFirstSelectedOption(By.id("colour"), "green", false);
        assertThrows(AssertionError.class, () -> performer.verifyFirstSelectedOption("ID=colour", "green", true));
        // lateColour exists only after formAdder is clicked, so selectOption has to wait for it.
        performer.click("ID=formAdder").selectOption("ID=lateColour", "Blue")
                .verifyFirstSelectedOption("ID=lateColour", "Blue", true);
    }

    @Test
    public void contextClickAndSelectClicksTheMenuOption() throws Exception {
        performer.contextClickAndSelect("ID=menuOwner", "ID=menuItem");
        assertEquals("menu;", log());
        performer.click("ID=formAdder").contextClickAndSelect("ID=lateOwner", "ID=menuItem");
        // The late owner's own handler logs owner; before the menu item adds menu;.
        assertEquals("menu;owner;menu;", log());
    }

    @Test
    public void clickVerifyRepeatSeesTheRevealedElement() throws Exception {
        performer.clickVerifyRepeat(By.id("reveal"), By.id("revealed"), 1);
        // Reloading gives the second overload a page where the element has not yet been revealed.
        driver.get(PAGE);
        performer.clickVerifyRepeat(By.id("reveal"), By.id("revealed"), 1, 1, 0, true);
        assertTrue(driver.findElement(By.id("revealed")).isDisplayed());
    }

    @Test
    public void clickIfPresentClicksOnlyWhatIsThere() throws Exception {
        // go is there and logs go;, while missing is skipped without an exception, so the log
        // holds one entry.
        performer.clickIfPresent("ID=go", 1).clickIfPresent("ID=missing", 1);
        assertEquals("go;", log());
        // A timeout of 0 looks once, before the button is added.
        performer.click("ID=adder").clickIfPresent("ID=late", 0);
        assertEquals("go;", log());
    }

    @Test
    public void verifyAlertChecksTextAndAcceptAlertClosesIt() throws Exception {
        // Saved matches exactly and saved only case-blind; the alert stays open, which is why
        // acceptAlert is still needed.
        performer.click("ID=alert").verifyAlert("Saved", true).verifyAlert("saved", false);
        assertThrows(AssertionError.class, () -> performer.verifyAlert("Other", false));
        performer.acceptAlert();
        // alertIsPresent returns null when no alert is open, so this shows acceptAlert closed it.
        assertNull(ExpectedConditions.alertIsPresent().apply(driver));
    }

    @Test
    public void getVisibleElementReturnsShownAndTimesOutOnHidden() throws Exception {
        assertEquals("Go", performer.getVisibleElement("ID=go").getText());
        assertEquals("Go", performer.getVisibleElement(By.id("go")).getText());
        assertEquals("Go", performer.getVisibleElement("ID=go", 1).getText());
        assertThrows(TimeoutException.class, () -> performer.getVisibleElement(By.id("hidden"), 1));
        // The timeout of 0 is for that call alone; the next wait polls for the late button again.
        performer.getVisibleElement("ID=go", 0);
        performer.click("ID=adder").verifyElementIsPresent(By.id("late"));
    }

    @Test
    public void highlightFollowsTheMethodAndTheConfig() throws Exception {
        performer.scrollToElement("ID=clicks");
        // scrollToElement alone leaves no inline style, while the Highlight variant below sets a
        // red one.
        assertNull(style("clicks"));
        performer.scrollToElementAndHighlight("ID=go");
        assertTrue(style("go").contains("red"));
        // With highlighting turned off in the config, a plain click leaves clicks unstyled.
        performer.getConfig().setHighlightElement(false);
        performer.click("ID=clicks");
        assertNull(style("clicks"));
    }

    @Test
    public void badExpressionsAreRejected() {
        // A blank expression and an unsupported strategy such as NAME both raise
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> performer.click(" "));
        assertThrows(IllegalArgumentException.class, () -> performer.click("NAME=go"));
    }

    @Test
    public void waitsPollForElementsAddedLater() throws Exception {
        // late exists only after adder is clicked, so javascriptClick has to poll for it.
        performer.click("ID=adder").javascriptClick("ID=late");
        assertEquals("late;", log());
        // later appears with no further action and must be polled for, while never never appears
        // and the wait times out.
        performer.verifyElementIsPresent(By.id("later"));
        assertThrows(TimeoutException.class, () -> performer.verifyElementIsPresent(By.id("never")));
    }
}
