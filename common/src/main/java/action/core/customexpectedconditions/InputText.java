/*
 * Wait condition that types the text into the element found by the locator without clearing it, so
 * the text is added to what the field holds; returns true once typed.
 */
package action.core.customexpectedconditions;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.support.ui.ExpectedCondition;

public class InputText implements ExpectedCondition<Boolean> {

    private WebDriver driver;
    private By by;
    private CharSequence text;

    public InputText(WebDriver driver, By by, CharSequence text) {
        this.driver = driver;
        this.by = by;
        this.text = text;
    }

    @Override
    public Boolean apply(WebDriver driver) {
        driver.findElement(by).sendKeys(text);
        return true;
    }

}
