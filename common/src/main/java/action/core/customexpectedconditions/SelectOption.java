/*
 * Wait condition that wraps the element found by the locator in a Select and picks the option
 * whose shown text equals optionVisibleText.
 */
package action.core.customexpectedconditions;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.Select;

public class SelectOption implements ExpectedCondition<Boolean> {

    private WebDriver driver;
    private By by;
    private String optionVisibleText;

    public SelectOption(WebDriver driver, By by, String optionVisibleText) {
        this.driver = driver;
        this.by = by;
        this.optionVisibleText = optionVisibleText;
    }

    @Override
    public Boolean apply(WebDriver driver) {
        // Select rejects any element that is not a select tag, and selectByVisibleText throws
        // NoSuchElementException when no option matches, so a bad option ends in an exception, not
        // false.
        new Select(driver.findElement(by)).selectByVisibleText(optionVisibleText);
        return true;
    }

}
