/*
 * Wait condition that returns the first element matching the locator with no visibility or enabled
 * check; a missing element throws from findElement rather than yielding null.
 */
package action.core.customexpectedconditions;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedCondition;

public class FindElement implements ExpectedCondition<WebElement> {

    private WebDriver driver;
    private By by;

    public FindElement(WebDriver driver, By by) {
        this.driver = driver;
        this.by = by;
    }

    @Override
    public WebElement apply(WebDriver driver) {
        return driver.findElement(by);
    }

}
