/*
 * Turns a "STRATEGY=value" string into a Selenium By, where the strategy is ID, LINKTEXT, XPATH or
 * CLASSNAME in any letter case. The action performer's String overloads call getBy and then hand
 * the result to their By overloads. A blank expression, one without '=', and an unknown strategy
 * each end in IllegalArgumentException.
 */
package action.core;

import java.text.MessageFormat;

import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.By;

/**
 * 
 * LocatorUtils
 * 
 * This class contains utility methods to fetch various locators
 * 
 */
public class LocatorUtils {

    private static final String EMPTY_LOCATOR_MESSAGE = "locatorExpression - {0} is either null or empty";
    private static final String INCORRECT_LOCATOR_FORMAT = "locatorExpression - {0} must start with a valid locator strategy - ID, LINKTEXT, XPATH, CLASSNAME";

    /**
     * Private constructor, no object instances, only static usage
     */
    private LocatorUtils() {
    }

    /**
     * The method to get By locator
     * 
     * @param locatorExpression
     *            The locator expression
     * @return The {@link By} locator
     * @throws IllegalArgumentException
     */
    public static By getBy(String locatorExpression) {
        if (StringUtils.isBlank(locatorExpression)) {
            throw new IllegalArgumentException(MessageFormat.format(EMPTY_LOCATOR_MESSAGE, String.valueOf(locatorExpression)));
        }
        if (!locatorExpression.contains("=")) {
            throw new IllegalArgumentException(MessageFormat.format(INCORRECT_LOCATOR_FORMAT, locatorExpression));
        }

        // The strategy is the text before the first '=', so " id=x" gives " ID" and "=x" gives "",
        // and both reach the default case.
        String locatorStrategy = locatorExpression.split("=")[0].toUpperCase();
        // A limit of 2 keeps any later '=' inside the value, so "xpath=//a[@href='?q=1']" yields
        // "//a[@href='?q=1']".
        String locatorValue = locatorExpression.split("=", 2)[1];

        By by = null;
        switch (locatorStrategy)
        {
        case "ID":
            by = By.id(locatorValue);
            break;

        case "LINKTEXT":
            by = By.linkText(locatorValue);
            break;

        case "XPATH":
            by = By.xpath(locatorValue);
            break;

        case "CLASSNAME":
            by = By.className(locatorValue);
            break;

        default:
            // Also covers strategies Selenium supports but this switch does not, for example
            // "css=.btn".
            throw new IllegalArgumentException(MessageFormat.format(INCORRECT_LOCATOR_FORMAT, locatorExpression));
        }
        return by;
    }
}
