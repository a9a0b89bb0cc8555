/*
 * Lets a component switch the pager to a page by index.
 */
package ru.telvedex.components.contacts;

public interface PagerNavigator {
  void selectPage(int page);
}
