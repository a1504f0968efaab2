/*
 * Common supertype that the request entity classes here extend; it has no members.
 */
package sjz.zhbc.ipark.logic.entity;

public class BaseEntity {
}
