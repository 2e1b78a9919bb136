/*
 * Carries only the list of ids the server should answer for.
 */
package request;

import java.util.List;

/**
 * Asks the game's server for the products of these lists.
 */
public class ProductListRequest {
    public List<String> productIds;
}
