package com.syrobex.datamodels.worklist;
