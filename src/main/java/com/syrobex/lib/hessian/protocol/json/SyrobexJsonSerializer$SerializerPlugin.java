package com.syrobex.lib.hessian.protocol.json;

import com.google.common.base.Preconditions;

import java.util.function.Predicate;

import net.minidev.json.JSONAwareEx;

class SyrobexJsonSerializer$SerializerPlugin implements SyrobexJsonSerializer$MiniDevSerializer, Predicate<Object> {
        private final Predicate<Object> mPredicate;
        private final SyrobexJsonSerializer$MiniDevSerializer mSerializer;

        public SyrobexJsonSerializer$SerializerPlugin(Predicate<Object> predicate, SyrobexJsonSerializer$MiniDevSerializer plugin) {
            this.mPredicate = predicate;
            this.mSerializer = plugin;
        }

        @Override
        public boolean test(Object value) {
            return this.mPredicate.test(value);
        }

        @Override
        public Object serialize(SyrobexJsonSerializer$SerializationContext context, Object sourceObject) {
            Object dto = this.mSerializer.serialize(context, sourceObject);
            boolean returnedValueIsGood = dto == null || (dto instanceof JSONAwareEx || SyrobexJsonSerializer.isPrimitive(dto));
            Preconditions.checkState(returnedValueIsGood);
            return dto;
        }

    }
