/*
 * Holds an immutable event value: a nullable Integer code, a required payload, a required e_2 and
 * a nullable f_2, read back through the d_2 accessors a, b, c and d. equals and hashCode use all
 * four fields the same way, so equal instances hash alike.
 */
package app.event;

import app.event.d_2;
import app.event.e_2;
import app.event.f_2;

final class AutoValueEvent<T> extends d_2<T> {
    private final Integer code;
    private final T payload;
    private final e_2 priority;
    private final f_2 productData;

    /**
     * Null checks run on the payload first, so with both payload and priority null the message is
     * "Null payload". The code and productData are stored without any check.
     */
    AutoValueEvent(Integer code, T payload, e_2 priority, f_2 productData) {
        this.code = code;
        if (payload != null) {
            this.payload = payload;
            if (priority != null) {
                this.priority = priority;
                this.productData = productData;
                return;
            }
            throw new NullPointerException("Null priority");
        }
        throw new NullPointerException("Null payload");
    }

    @Override
    public Integer a() {
        return this.code;
    }

    @Override
    public T b() {
        return this.payload;
    }

    @Override
    public e_2 c() {
        return this.priority;
    }

    @Override
    public f_2 d() {
        return this.productData;
    }

    @Override
    public String toString() {
        return "Event{code=" + this.code + ", payload=" + this.payload + ", priority=" + this.priority + ", productData=" + this.productData + "}";
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // The comparison goes through the other object's accessors, so any d_2 holding equal
        // values counts as equal, not only this class. A null argument fails the instanceof test.
        if (!(obj instanceof d_2)) {
            return false;
        }
        d_2 event = (d_2) obj;
        Integer num = this.code;
        if (num != null ? num.equals(event.a()) : event.a() == null) {
            if (!(this.payload.equals(event.b()) && this.priority.equals(event.c()))) {
                return false;
            }
            f_2 productData = this.productData;
            if (productData == null) {
                if (event.d() == null) {
                    return true;
                }
            } else if (productData.equals(event.d())) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public int hashCode() {
        Integer num = this.code;
        int productDataHash = 0;
        // Each field is XOR-ed in and the running value is multiplied by 1000003. With a null code
        // the first step is 0 ^ 1000003, and int overflow simply wraps.
        int hashCode = ((((((num == null ? 0 : num.hashCode()) ^ 1000003) * 1000003) ^ this.payload.hashCode()) * 1000003) ^ this.priority.hashCode()) * 1000003;
        f_2 productData = this.productData;
        if (productData != null) {
            productDataHash = productData.hashCode();
        }
        return hashCode ^ productDataHash;
    }
}
