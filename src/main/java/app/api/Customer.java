/*
 * Value type for a customer id and name, with equality, hashing and text output over both fields.
 */
package app.api;

/** A customer with its id and name. */
public final class Customer {

    public final long id;

    public final String name;

    public Customer(long customerId, String customerName) {

        this.id = customerId;
        this.name = customerName;
    }

    @Override
    public final boolean equals(Object object) {

        if (this == object) {
            return true;
        }

        if (!(object instanceof Customer)) {
            return false;
        }

        Customer customer = (Customer) object;
        // The id is compared first with !=, and the name only when the ids match.
        if (id != customer.id) {
            return false;
        }

        if (!kotlin.jvm.internal.Intrinsics.areEqual(name, customer.name)) {
            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {

        // Equals id hash * 31 + name hash; calling name.hashCode directly means a null name throws
        // here.
        return name.hashCode() + (Long.hashCode(id) * 31);
    }

    @Override
    public final String toString() {

        return "Customer(id=" + id + ", name=" + name + ")";
    }
}
