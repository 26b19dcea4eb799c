package com.syrobex.tools.lib.concurrent.task;
