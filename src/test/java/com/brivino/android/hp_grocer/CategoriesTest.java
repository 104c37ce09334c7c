/*
 * Walks the three ways from a category to its products: the grid on Home's Categories tab, the
 * Categories screen picked from Home's menu, and the Shop by Category tab. A category with
 * sub-categories opens the sub-category list first, and one without opens the product list
 * directly under the category's name. Each step waits for the backend's answer to fill a list
 * before reading its rows.
 */
package com.brivino.android.hp_grocer;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.brivino.android.hp_grocer.activities.Category_Activity;
import com.brivino.android.hp_grocer.activities.HomeActivity;
import com.brivino.android.hp_grocer.activities.ShowProductsActivity;
import com.brivino.android.hp_grocer.activities.SubCategory_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CategoriesTest extends AppTest {

    /**
     * Waits until the product list holds exactly this many rows, so a row read afterwards belongs
     * to the loaded answer; awaitRows fails after its ten-second limit.
     */
    private static RecyclerView products(ShowProductsActivity screen, int rows) {
        RecyclerView list = screen.findViewById(R.id.recycler_ProductList);
        awaitRows(list, rows);
        return list;
    }

    @Test
    public void theCategoriesTabLeadsThroughSubCategoriesOrStraightToProducts() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.viewPager_home)).setCurrentItem(1);
        RecyclerView grid = home.findViewById(R.id.rcv_categories_tab2);
        awaitRows(grid, 4);
        assertEquals("Fruits & Vegetables", text(row(grid, 0), R.id.textView_CategoryItems));

        // Fruits & Vegetables has sub-categories, so a tap leads to the sub-category list rather
        // than to products.
        row(grid, 0).performClick();
        SubCategory_Activity fruitsAndVegetables = follow(SubCategory_Activity.class);
        ListView subCategories = fruitsAndVegetables.findViewById(R.id.listView_Subcategory);
        awaitRows(subCategories, 2);
        tap(subCategories, 0);
        // follow builds the screen from the last intent the sub-category tap started, so the title
        // and list come from that intent alone.
        ShowProductsActivity freshFruits = follow(ShowProductsActivity.class);
        assertEquals("Fresh Fruits", freshFruits.getTitle().toString());
        assertEquals("Apple Shimla", text(row(products(freshFruits, 2), 0), R.id.textView_ProductTitle_List));

        // The grid still belongs to the Home built above, so it can be tapped again after other
        // screens were followed; Dairy has no sub-categories and opens products at once.
        row(grid, 1).performClick();
        ShowProductsActivity dairy = follow(ShowProductsActivity.class);
        assertEquals("Dairy", dairy.getTitle().toString());
        assertEquals("Amul Taaza Milk", text(row(products(dairy, 2), 0), R.id.textView_ProductTitle_List));
    }

    @Test
    public void theCategoriesScreenOfTheMenuLeadsTheSameWays() {
        // fromHomeMenu builds a fresh Home of its own, so this test does not share the grid above.
        Category_Activity categories = fromHomeMenu(R.id.action_categories, Category_Activity.class);
        ListView list = categories.findViewById(R.id.listView_Category);
        awaitRows(list, 4);

        // tap builds the row's view through the adapter and clicks it, as a touch on position 2
        // would.
        tap(list, 2);
        SubCategory_Activity staples = follow(SubCategory_Activity.class);
        ListView subCategories = staples.findViewById(R.id.listView_Subcategory);
        awaitRows(subCategories, 2);
        tap(subCategories, 0);
        assertEquals("Basmati Rice", text(row(products(follow(ShowProductsActivity.class), 1), 0), R.id.textView_ProductTitle_List));

        // The list still belongs to the Categories screen, and its last entry goes straight to
        // products.
        tap(list, 3);
        ShowProductsActivity snacks = follow(ShowProductsActivity.class);
        assertEquals("Snacks", snacks.getTitle().toString());
        // Called only for its wait: the call fails unless two product rows arrive.
        products(snacks, 2);
    }

    @Test
    public void shopByCategoryListsEverySubCategoryAndOpensItsProducts() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.viewPager_home)).setCurrentItem(2);
        RecyclerView list = home.findViewById(R.id.rv_categoryList_shopByCatg);
        awaitRows(list, 4);
        assertEquals("Atta & Flours", text(row(list, 3), R.id.tv_category_layoutCatList));

        // The fourth row opens its products directly, titled with the row's own text.
        row(list, 3).performClick();
        ShowProductsActivity atta = follow(ShowProductsActivity.class);
        assertEquals("Atta & Flours", atta.getTitle().toString());
        assertEquals("Whole Wheat Atta", text(row(products(atta, 1), 0), R.id.textView_ProductTitle_List));
    }
}
