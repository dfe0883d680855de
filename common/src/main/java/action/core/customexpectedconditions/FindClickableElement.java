/*
 * Wait condition that finds the element by the locator and hands it back only when it is both
 * displayed and enabled; a missing element throws from findElement, while a hidden or disabled one
 * yields null.
 */
package action.core.customexpectedconditions;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedCondition;

public class FindClickableElement implements ExpectedCondition<WebElement> {

    private WebDriver driver;
    private By by;

    public FindClickableElement(WebDriver driver, By by) {
        this.driver = driver;
        this.by = by;
    }

    @Override
    public WebElement apply(WebDriver driver) {
        WebElement element = driver.findElement(by);
        // Null keeps the wait polling until the element is shown and enabled.
        return element.isDisplayed() && element.isEnabled() ? element : null;
    }

}
