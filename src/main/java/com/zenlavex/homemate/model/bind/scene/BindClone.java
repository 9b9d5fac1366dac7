/*
 * Wraps a non-null bind object so that two wrappers holding a SceneBind, LinkageOutput or
 * LinkageCondition compare equal when their ids are equal. For any other value type, or when the
 * argument is not a BindClone, equality falls back to Object identity.
 */
package com.zenlavex.homemate.model.bind.scene;

import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.SceneBind;

public class BindClone<T> {
    private T value;

    public BindClone(T value) {
        if (value == null) {
            throw new IllegalArgumentException("T in BindClone can not be null");
        }
        this.value = value;
    }

    private BindClone() {
    }

    public T getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        // The argument's value is cast to the same type as this value, and equals is called on
        // this value's id, so both wrappers must hold the same type and this id must be non-null.
        if (o instanceof BindClone) {
            if (value instanceof SceneBind) {
                SceneBind subValue = (SceneBind) value;
                return subValue.getSceneBindId().equals(((SceneBind) ((BindClone) o).getValue()).getSceneBindId());
            } else if (value instanceof LinkageOutput) {
                LinkageOutput subValue = (LinkageOutput) value;
                return subValue.getLinkageOutputId().equals(((LinkageOutput) ((BindClone) o).getValue()).getLinkageOutputId());
            } else if (value instanceof LinkageCondition) {
                LinkageCondition subValue = (LinkageCondition) value;
                return subValue.getLinkageConditionId().equals(((LinkageCondition) ((BindClone) o).getValue()).getLinkageConditionId());
            }
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Uses Object's identity hash, not the id that equals compares.
        return super.hashCode();
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
